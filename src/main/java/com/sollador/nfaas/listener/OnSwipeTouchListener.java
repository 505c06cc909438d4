/*
 * Turns a vertical swipe on a view into one of two subclass callbacks by comparing the Y position
 * saved at press with the Y position at release.
 */
package com.sollador.nfaas.listener;

import android.view.MotionEvent;
import android.view.View;

import com.sollador.androidcommons.util.Logger;

 /**
 * OnSwipeTouchListener
 * 
 * This touch listener is responsible for listening for touch events triggered
 * by a swiping motion.
 * 
 * 
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private float downYValue;

    /**
     * Listener method fired every time the view is touched.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        // Returning true here keeps the view sending this gesture's later events, including the
        // release.
        case MotionEvent.ACTION_DOWN: {
            downYValue = event.getY();
            return true;
        }
        case MotionEvent.ACTION_UP: {
            float currentY = event.getY();
            Logger.w("", "onTouch - up");
            // Y grows downward, so a press at 100 and a release at 160 gives +60 and calls
            // downEvent; equal values call neither callback.
            if (currentY - downYValue > 0) {
                downEvent();
            } else if (currentY - downYValue < 0) {
                upEvent();
            }
            return true;
        }
        }
        return false;
    }

    public abstract void downEvent();

    public abstract void upEvent();
}
