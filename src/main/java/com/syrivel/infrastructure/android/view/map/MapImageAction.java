/*
 * Builds each menu item view as a new ImageButton per inflate call, showing the drawable resource
 * given at construction.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Menu item shown as an image button; subclasses give the click action.
 */
public abstract class MapImageAction extends MapMenuAction {

    private final int drawableRes;

    public MapImageAction(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        ImageButton button = new ImageButton(parent.getContext());
        button.setImageResource(drawableRes);
        // A null background removes the default button frame, leaving only the image visible.
        button.setBackground(null);
        return button;
    }
}
