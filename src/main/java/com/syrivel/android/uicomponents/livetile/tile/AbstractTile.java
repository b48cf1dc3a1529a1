/*
 * Base for the tile kinds, holding the title, label and action they all share. applyTo is the
 * single bind entry point: it first handles the label view that every tile has, then hands the
 * rest of the binding to the subclass's bindView.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.R;

public abstract class AbstractTile implements Tile {
    private final String title;
    private final String label;
    private final String action;


    public AbstractTile(String title, String label, String action) {
        this.title = title;
        this.label = label;
        this.action = action;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAction() {
        return action;
    }


    @Override
    public Tile applyTo(View view) {
        // label must be non-null because isEmpty is called on it; an empty label leaves the label
        // view's visibility unchanged.
        if (!label.isEmpty()) {
            view.findViewById(R.id.label_id).setVisibility(android.view.View.VISIBLE);
        }

        bindView(view);

        return this;
    }


    protected abstract void bindView(View view);

}
