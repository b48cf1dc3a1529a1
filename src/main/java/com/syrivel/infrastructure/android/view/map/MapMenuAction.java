package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a MapMenuView: creates its view and reacts to its click.
 */
public abstract class MapMenuAction {

    /**
     * Creates the item view; the menu adds it to parent itself.
     */
    public abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    public abstract void performAction(View view);
}
