/*
 * LinearLayout whose onInterceptTouchEvent always returns true, so every touch inside its bounds
 * goes to the layout itself and none reaches its child views. The constructors only pass their
 * arguments to LinearLayout's.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * This subclass of a LinearLayout intercept all touch events that can occurs
 * inside its bounds.
 */
public class LinearLayoutInterceptTouchEvent extends LinearLayout {

    public LinearLayoutInterceptTouchEvent(Context context) {
        super(context);
    }

    public LinearLayoutInterceptTouchEvent(Context context,
                                           AttributeSet attributes) {
        super(context, attributes);
    }

    public LinearLayoutInterceptTouchEvent(Context context,
                                           AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
    }

    public LinearLayoutInterceptTouchEvent(Context context,
                                           AttributeSet attributes, int defStyle,
                                           int defStyleRes) {
        super(context, attributes, defStyle, defStyleRes);
    }

    /**
     * Intercepting from ACTION_DOWN means children never see the gesture, and a touch listener on
     * the layout receives all of it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
