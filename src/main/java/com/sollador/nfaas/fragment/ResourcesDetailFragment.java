/*
 * Shows one resource's details from the argument keys image, label, website, phone, email and
 * content. ResourcesFragment fills these keys when a list row is tapped. Each contact row is
 * hidden together with its separator line when its value is absent; otherwise tapping it starts a
 * browser, dialer or email intent built from the displayed text. The content HTML, with a style
 * header prepended, is rendered in a WebView that has JavaScript turned off.
 */
package com.sollador.nfaas.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.finder.ImageFinder;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

public class ResourcesDetailFragment extends Fragment {
    private WebView webView;

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        rootActivity.setBackNavigation();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Resources Detail");
        View resourcesLayout = inflater.inflate(R.layout.resource_details_layout, container, false);

        ImageView resourceImageView = (ImageView) resourcesLayout.findViewById(R.id.resourceImage);

        // The bitmap is read by ImageFinder from the same location_images cache folder that the
        // Prepare pages use, keyed by the image argument.
        String imagePath = getActivity().getCacheDir() + "/location_images/" + getArguments().getString("image");

        resourceImageView.setImageBitmap(ImageFinder.getBitmapFromCache(imagePath));

        final TextView webAddress = (TextView) resourcesLayout.findViewById(R.id.webaddress);
        String website = getArguments().getString("website");
        // Only null hides the web row; an empty string still shows it, with empty text.
        if (website != null) {
            webAddress.setText(website);
        } else {
            resourcesLayout.findViewById(R.id.webLayout).setVisibility(View.GONE);
            resourcesLayout.findViewById(R.id.webLine).setVisibility(View.GONE);
        }

        final TextView phoneNumber = (TextView) resourcesLayout.findViewById(R.id.phoneNumber);
        String phone = getArguments().getString("phone");
        // Phone, and email below, are hidden when null or empty, together with their separator
        // lines.
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber.setText(phone);
        } else {
            resourcesLayout.findViewById(R.id.phoneLayout).setVisibility(View.GONE);
            resourcesLayout.findViewById(R.id.phoneLine).setVisibility(View.GONE);
        }
        final String emailAddress = getArguments().getString("email");
        View emailLayout = resourcesLayout.findViewById(R.id.emailLayout);
        if (!TextUtils.isEmpty(emailAddress)) {
            TextView emailAddressTextView = (TextView) resourcesLayout.findViewById(R.id.emailAddress);
            emailAddressTextView.setText(emailAddress);
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes a String array of recipients. The message/rfc822 type
                    // steers the chooser toward email apps.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    intent.setType("message/rfc822");
                    startActivity(Intent.createChooser(intent, "Send Email"));
                }
            });
        } else {
            emailLayout.setVisibility(View.GONE);
            resourcesLayout.findViewById(R.id.emailLine).setVisibility(View.GONE);
        }
        TextView resourceTitle = (TextView) resourcesLayout.findViewById(R.id.resourceTitle);
        resourceTitle.setText(getArguments().getString("label"));

        // Attached even when the row is hidden, but a GONE view receives no clicks.
        resourcesLayout.findViewById(R.id.webLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = "http://" + webAddress.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(address));
                startActivity(intent);
            }
        });
        resourcesLayout.findViewById(R.id.phoneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // A plus sign is always prepended, so displayed text "15551234" dials
                // "tel:+15551234".
                intent.setData(Uri.parse("tel:+" + phoneNumber.getText().toString().trim()));
                startActivity(intent);
            }
        });
        webView = (WebView) resourcesLayout.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        // A transparent background drawn on a software layer lets the screen behind show through
        // the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        String htmlContent = getArguments().getString("content");
        // With no content argument, the WebView stays blank.
        if (htmlContent != null) {
            // Body text is white as on the Prepare pages, but div text here is black.
            String headerStyle = "<style>@font-face {" +
                    "  font-family: 'Roboto Regular';" +
                    "  src: url('file:///android_asset/roboto/Roboto-Regular.ttf') format('truetype');" +
                    "  font-weight: normal;" +
                    "  font-style: normal;" +
                    "}" +
                    "@font-face {" +
                    "  font-family: 'Roboto Bold';" +
                    "  src: url('file:///android_asset/roboto/Roboto-Bold.ttf') format('truetype');" +
                    "  font-weight: normal;" +
                    "  font-style: normal;" +
                    "}" +
                    "body{" +
                    "  font: 14px 'Roboto Regular', Arial, Helvetica, sans-serif;" +
                    "  color: #ffffff;" +
                    "  padding: 16px;" +
                    "}" +
                    "  a:link { color: #ffffff; }" +
                    "div{" +
                    "  color:#000000" +
                    "}" +
                    ".top_image{" +
                    "  text-align: center;" +
                    "  margin: 0 auto;" +
                    "}" +
                    ".top_image img{" +
                    "  width: 100%;" +
                    "}" +
                    "</style>";
            // The asset base URL places the page under the app's assets, so asset references in
            // the content resolve against it.
            webView.loadDataWithBaseURL("file:///android_asset/", headerStyle + htmlContent, "text/html", "UTF-8", null);
        }
        return resourcesLayout;
    }
}
