package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A block laid over an agenda grid: the new-event marker, the "now" line or an appointment.
 * coverUp moves it into the given container at a pixel rectangle; hide takes it out again.
 */
public class OverlayMarker extends FrameLayout {

    public OverlayMarker(Context context) {
        super(context);
    }

    /**
     * Replaces the content with the given layout, inflated into this view.
     */
    public void setContentView(int layoutRes) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    /**
     * True while the marker is shown inside a container.
     */
    public boolean getIsVisible() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /**
     * Hides the marker and detaches it from its container.
     */
    public void hide() {
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Shows the marker in container with its top-left corner at (left, top) and the given size,
     * moving it out of any other parent first.
     */
    public void coverUp(int left, int top, int width, int height, ViewGroup container) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = left;
        params.topMargin = top;

        if (getParent() != container) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, params);
        } else {
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
    }
}
