/*
 * Shows one image from an asset gallery folder in an ImageSwitcher. Flinging left or right cycles
 * through every file in that folder, wrapping at both ends. The folder name comes from the "extra"
 * argument and the starting index from "source", a decimal string. An "extras" bundle can turn on
 * a title derived from the file name. makeView supplies the ImageViews the switcher fades between.
 */
package com.sollador.androidcommons.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sollador.androidcommons.finder.ImageFinder;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment that loads a given image onto the view. It also allows the user to
 * swipe a list of images and switch between them.
 * 
 * Takes a "source" String in the getArguments() Bundle that represents the
 * position of the image in the list of images provided by the path in the
 * getArguments() Bundle.
 * 
 *
 */
public class ImageFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory {

	/**
	 * Subfolder under "galleries/" in the app assets.
	 */
	private String galleryPath;
	private ImageSwitcher iSwitcher;
	private Context context;
	private int imageIndex;
	private TextView titleLabel;
	/**
	 * Replaced by the asset listing in onCreateView; stays empty if listing fails.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private Boolean showTitle = false;
	/**
	 * Number of leading characters dropped from each file name when building a title.
	 */
	private Integer titleStartIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_layout, container, false);
		galleryPath = (String) getArguments().get("extra");
		iSwitcher = (ImageSwitcher) v.findViewById(R.id.image);

		// The factory must be set before setImageDrawable so the switcher has views to fill.
		iSwitcher.setFactory(this);

		iSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in));
		iSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out));

		final AssetManager assetManager = getActivity()
				.getApplicationContext().getAssets();
		try {
			// Arrays.asList wraps the asset listing as a fixed-size list in the order it was
			// returned.
			imagePaths = Arrays.asList(assetManager
					.list("galleries/" + galleryPath));
		} catch (IOException e) {
			Logger.e("", "Problem with image paths.", e);
		}

		final GestureDetector detector = new GestureDetector(getActivity().getApplicationContext(), this);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every touch goes to the detector; its result decides whether the view keeps
				// receiving the gesture.
				return detector.onTouchEvent(event);
			}
		});
		
		context = getActivity();
		// Throws NumberFormatException if "source" is not an integer; the value must also be a
		// valid index into imagePaths.
		imageIndex = Integer.valueOf(getArguments().getString("source"));
		
		final BitmapDrawable drawable = new BitmapDrawable(
				null,
				ImageFinder.getBitmapFromAsset(
						context,
						"galleries/" + galleryPath + "/"
								+ imagePaths.get(imageIndex)));
		iSwitcher.setImageDrawable(drawable);
		
	    final Bundle bundle = getArguments().getBundle("extras");
		// Needs a non-null "extras" bundle; "showTitle" is compared case-insensitively with
		// "true", and titleStartIndex is read only when showTitle is present.
		if (bundle.containsKey("showTitle")) {
			showTitle = ("true".equalsIgnoreCase(bundle.getString("showTitle")));
			if (bundle.containsKey("titleStartIndex") && (bundle.getString("titleStartIndex") != null)) {
				titleStartIndex = Integer.valueOf(bundle.getString("titleStartIndex"));
			}
		}
		
		titleLabel = (TextView)v.findViewById(R.id.imageLabel);
		if (showTitle) {
			final String title = formatTitle(imagePaths.get(imageIndex));
			titleLabel.setText(title);
		} else {
			titleLabel.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		// Swipe left
		if (e1.getX() - e2.getX() > 0) {
			// A leftward swipe (the start x is greater than the end x) moves forward, and any
			// other fling moves back.
			imageIndex++;
		} else {
			imageIndex--;
		}

		// Wraps around: with 5 images, going back from 0 gives -1 and becomes 4, and going forward
		// from 4 gives 5, which the next check resets to 0.
		if (imageIndex < 0) {
			imageIndex = imagePaths.isEmpty() ? 0 : imagePaths.size() - 1;
		}

		if (imageIndex >= imagePaths.size()) {
			imageIndex = 0;
		}

		final BitmapDrawable drawable = new BitmapDrawable(
				null,
				ImageFinder.getBitmapFromAsset(
						context,
						"galleries/" + galleryPath + "/"
								+ imagePaths.get(imageIndex)));
		iSwitcher.setImageDrawable(drawable);
		
		if (showTitle) {
			final String title = formatTitle(imagePaths.get(imageIndex));
			titleLabel.setText(title);
		}

		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown makes the touch listener consume ACTION_DOWN, so the later
		// events needed to detect a fling keep arriving.
		return true;

	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public View makeView() {
		final ImageView iView = new ImageView(getActivity());
		// Each switcher child fills the frame and scales the image to fit, centered.
		iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return iView;
	}
	
	/**
	 * Drops titleStartIndex leading characters and the last four characters, then turns hyphens
	 * and underscores into spaces. Example: "03_Main-Hall.png" with start 3 gives substring(3, 12)
	 * = "Main-Hall", then "Main Hall". Names shorter than start plus four throw.
	 */
	private String formatTitle(String imagePath) {
		final String ext = ".png";
		String title = imagePath.substring(titleStartIndex, imagePath.length() - ext.length());		
		title = title.replace("-", " ");
		title = title.replace("_", " ");
		return title;
	}
}
