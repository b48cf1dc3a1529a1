/*
 * Tile whose binding paints the whole tile view with one background color parsed from its stored
 * color string.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.core.utils.ColorParser;

class ColoredTile extends AbstractTile {
    private final String backgroundColor;

    public ColoredTile(String title, String label, String action, String backgroundColor) {
        super(title, label, action);
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void bindView(View view) {
        // The color string is parsed again on every bind rather than once at construction.
        view.setBackgroundColor(ColorParser.parseColor(backgroundColor));
    }

}
