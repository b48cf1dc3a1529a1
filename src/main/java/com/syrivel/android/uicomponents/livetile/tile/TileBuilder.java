/*
 * Fluent builder that gathers tile attributes through chained setters and, in build, picks the
 * concrete tile kind from them and wraps it in a StyleDecorator carrying the style. The setters
 * only store values and build reads them, so every needed setter must run before build.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;

import com.syrivel.common.util.StringUtil;

public class TileBuilder {
    private String title;
    private String label;
    private String actionNotGeolocated;
    private String action;
    private String tileType;
    private String placeholderImage;
    private String overlayImage;
    private String backgroundImage;
    private String backgroundColor;
    private String style;


    public TileBuilder title(String title) {
        this.title = title;
        return this;
    }

    public TileBuilder label(String label) {
        this.label = label;
        return this;
    }

    public TileBuilder actionNotGeolocated(String actionNotGeolocated) {
        this.actionNotGeolocated = actionNotGeolocated;
        return this;
    }

    public TileBuilder action(String action) {
        this.action = action;
        return this;
    }

    public TileBuilder tileType(String tileType) {
        this.tileType = tileType;
        return this;
    }

    public TileBuilder placeholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public TileBuilder overlayImage(String overlayImage) {
        this.overlayImage = overlayImage;
        return this;
    }

    public TileBuilder backgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public TileBuilder backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TileBuilder style(String style) {
        this.style = style;
        return this;
    }

    public Tile build(Context context) {
        AbstractTile tile;

        // tileType must be set, or equals throws NullPointerException. The value "floorplanTile"
        // selects MapTile, the only kind given actionNotGeolocated, placeholderImage and
        // overlayImage.
        if (tileType.equals("floorplanTile")) {
            tile = new MapTile(title, label, action, actionNotGeolocated, placeholderImage, overlayImage);
        } else {
            // For any other type, a non-null, non-empty backgroundImage takes priority: with both
            // an image and a color set, an ImageTile is built and the color is ignored. An
            // ImageTile also needs a non-null title, since its constructor calls isEmpty on it.
            if (StringUtil.isNotNullAndNotEmpty(backgroundImage)) {
                tile = new ImageTile(title, label, action, backgroundImage);
            } else {
                tile = new ColoredTile(title, label, action, backgroundColor);
            }
        }

        // Whichever kind was chosen, the caller always receives it wrapped in StyleDecorator.
        return new StyleDecorator(tile, style);
    }
}
