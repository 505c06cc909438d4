/*
 * Replaces a TextView's typeface with one of three Roboto fonts from the app's assets, chosen by
 * the style of the typeface the view already has. Each constructor calls initFont after the
 * superclass has applied any attributes. The fonts are kept in static fields, so they load once
 * and every instance shares them.
 */
package com.sollador.nfaas.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom TextView to initialize Custom Roboto Fonts and Styles
 */
public class RobotoTextView extends TextView {

    /**
     * Static and loaded lazily: null until the first initFont call, then reused by every later
     * instance.
     */
    private static Typeface bold;

    private static Typeface regular;

    private static Typeface italic;

    public RobotoTextView(Context context) {
        super(context);
        initFont();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont();
    }

    /**
     * Apply the Roboto font matching the style of the current typeface.
     */
    private void initFont() {

        if (null == bold) {
            bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        }

        if (null == regular) {
            regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        }

        if (null == italic) {
            italic = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Italic.ttf");
        }

        // A null typeface falls through to regular. Style is matched by equality, so BOLD_ITALIC
        // (3) matches neither BOLD (1) nor ITALIC (2) and also gets regular.
        Typeface currentTypeface = getTypeface();
        if (currentTypeface != null && Typeface.BOLD == currentTypeface.getStyle()) {
            setTypeface(bold);
        } else if (currentTypeface != null && Typeface.ITALIC == currentTypeface.getStyle()) {
            setTypeface(italic);
        } else {
            setTypeface(regular);
        }

    }

}
