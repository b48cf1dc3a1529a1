package com.syrivel.infrastructure.android.view.map;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Menu item that only shows a text; clicking it does nothing.
 */
public class MapTextNullAction extends MapMenuAction {

    private String text = "";
    private TextView textView;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    @Override
    public void performAction(View view) {
    }

    /**
     * Kept for a view inflated later, and shown at once on the current one.
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }
}
