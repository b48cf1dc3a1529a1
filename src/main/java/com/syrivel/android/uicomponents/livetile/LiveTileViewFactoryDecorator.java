/*
 * Turns one page XML item into a view. An item whose type equals "liveTileSet", ignoring case,
 * becomes a LiveTileSetContainerView with one tile per child node, in document order. Each tile is
 * built by copying that child's attributes into a TileBuilder. Any other item goes unchanged to
 * the wrapped factory, so several decorators can be chained.
 */
package com.syrivel.android.uicomponents.livetile;

import android.content.Context;

import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.android.uicomponents.livetile.tile.TileBuilder;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the live tile set of a page: an item of type "liveTileSet" (attributes "ratio", default 1,
 * and "columns", default 2) whose child items are its tiles. Every other item is left to the
 * decorated factory.
 */
public class LiveTileViewFactoryDecorator implements AppdriverViewFactoryDecorator {

    private static final String LIVE_TILE_SET_TYPE = "liveTileSet";

    private final AppDriverViewFactory decorated;

    /**
     * The constructor is package-private, so only code in this package can create the decorator.
     */
    LiveTileViewFactoryDecorator(AppDriverViewFactory decorated) {
        this.decorated = decorated;
    }

    @Override
    public IView newItem(Context context, XMLNode node) {
        // The constant is the receiver, so a node with no type attribute is passed to the wrapped
        // factory instead of throwing.
        if (!LIVE_TILE_SET_TYPE.equalsIgnoreCase(node.getAttribute("type"))) {
            return decorated.newItem(context, node);
        }
        List<Tile> tiles = new ArrayList<>();
        for (XMLNode tile : node.getChildNodes()) {
            // A new builder is used for each child, so attributes from one tile never carry over
            // to the next.
            tiles.add(new TileBuilder()
                    .tileType(tile.getAttribute("tileType"))
                    .title(tile.getAttribute("title"))
                    .label(tile.getAttribute("label"))
                    .action(tile.getAttribute("action"))
                    .actionNotGeolocated(tile.getAttribute("actionNotGeolocated"))
                    .placeholderImage(tile.getAttribute("placeholderImage"))
                    .overlayImage(tile.getAttribute("overlayImage"))
                    .backgroundImage(tile.getAttribute("backgroundImage"))
                    .backgroundColor(tile.getAttribute("backgroundColor"))
                    .style(tile.getAttribute("style"))
                    .build(context));
        }
        // A missing ratio gives 1 and missing columns give 2. For example, type="liveTileSet"
        // columns="3" yields a ratio of 1.0 and 3 columns.
        double ratio = node.hasAttribute("ratio") ? node.getAttributeAsDouble("ratio") : 1;
        int columns = node.hasAttribute("columns") ? node.getAttributeAsInt("columns") : 2;
        return new LiveTileSetContainerView(context, tiles, ratio, columns);
    }
}
