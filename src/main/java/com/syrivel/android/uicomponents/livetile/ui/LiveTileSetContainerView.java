/*
 * Shows a list of tiles as a fixed-column grid with density-scaled spacing, and broadcasts a
 * tile's action when it is tapped. The constructor sets up the adapter, spacing and click
 * listener, and precomputes the row count. onMeasure then multiplies the measured height by that
 * row count, so the whole grid is laid out at full height. The IView methods pass the view to a
 * group or to a behavior.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

public class LiveTileSetContainerView extends GridView implements IView<View> {

    /**
     * Spacing between tiles in dp; the constructor converts it to pixels.
     */
    private static final int DP_BETWEEN_TILE = 2;
    private static final int DEFAULT_NUMBER_OF_COLUMN = 2;
    private final double ratio;
    private final double nbRows;

    public LiveTileSetContainerView(Context context,
                                    List<Tile> items,
                                    double ratio) {
        this(context, items, ratio, DEFAULT_NUMBER_OF_COLUMN);
    }

    public LiveTileSetContainerView(Context context,
                                    List<Tile> items,
                                    double ratio,
                                    int numberOfColumn) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setNumColumns(numberOfColumn);
        // Converts dp to pixels by density and truncates the result: at density 2.75, 2 dp gives 5
        // px.
        int marginBetweenTile = (int) (context.getResources().getDisplayMetrics().density * DP_BETWEEN_TILE);
        setHorizontalSpacing(marginBetweenTile);
        setVerticalSpacing(marginBetweenTile);
        // Keeps the existing side and top padding and adds the tile spacing below the last row.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), marginBetweenTile);
        setAdapter(new TileViewAdapter(items, ratio));
        setOnItemClickListener(new TileOnCLickListener(items));
        this.ratio = ratio;
        // Rows needed for all items, rounded up: 5 tiles in 2 columns give 3 rows, and an empty
        // list gives 0.
        this.nbRows = Math.ceil(((double) items.size()) / ((double) numberOfColumn));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Multiplies the height GridView measured by the row count, so a measured 200 px with 3
        // rows becomes 600 px; with 0 rows the height is 0.
        setMeasuredDimension(width, (int) (height * nbRows));
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode viewConfig) {
        behavior.apply(this, viewConfig);
    }

    private class TileOnCLickListener implements AdapterView.OnItemClickListener {

        private final List<Tile> items;

        private TileOnCLickListener(List<Tile> items) {
            this.items = items;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the tile by the adapter's item id cast to int, so the adapter must return
            // the list index as the id.
            String action = items.get((int) id).getAction();
            broadcastSmartAction(view, action);
        }

        private void broadcastSmartAction(View view, String action) {
            Context context = view.getContext();
            // Turns the action string into a smart-action intent and sends it as a broadcast from
            // the clicked view's context.
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(action, context));
        }
    }

}
