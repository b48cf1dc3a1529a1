package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.common.util.StringUtil;

/**
 * Wraps a tile and applies its style after the tile is bound: the style is the text colour of the
 * title and label (e.g. "#FFFFFF"). A null or empty style leaves the view as the tile bound it.
 */
class StyleDecorator implements Tile {

    private final AbstractTile tile;
    private final String style;

    StyleDecorator(AbstractTile tile, String style) {
        this.tile = tile;
        this.style = style;
    }

    @Override
    public String getTitle() {
        return tile.getTitle();
    }

    @Override
    public String getLabel() {
        return tile.getLabel();
    }

    @Override
    public String getAction() {
        return tile.getAction();
    }

    @Override
    public Tile applyTo(View convertView) {
        tile.applyTo(convertView);
        if (StringUtil.isNotNullAndNotEmpty(style)) {
            int color = ColorParser.parseColor(style);
            setTextColor(convertView.findViewById(R.id.title_id), color);
            setTextColor(convertView.findViewById(R.id.label_id), color);
        }
        return this;
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView)
            ((TextView) view).setTextColor(color);
    }
}
