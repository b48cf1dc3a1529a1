/*
 * Lays out grid cells in a table whose row width depends on display rotation: 3 columns at
 * Surface.ROTATION_0 and 5 otherwise. Cells arrive through add, which fills the current TableRow
 * and opens a new one when it is full. onCompositionComplete then wires touch highlighting and
 * pads the last row with invisible fillers. While its view group is resumed, a global layout
 * listener compares the rotation with builtScreenOrientation and, on a change, moves every
 * GridCellView into new rows under the new column count. Event bus registration follows register
 * and the attach and detach callbacks, and pause or resume events for the registered view group
 * remove or re-add that layout listener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GridView extends TableLayout implements IViewGroup<View>,
        View.OnTouchListener {

    /**
     * Row that receives the next added view; null makes getCurrentRow start a new row.
     */
    private TableRow currentRow = null;
    private int numberOfColumns;
    /**
     * Number of views placed in currentRow; once it reaches numberOfColumns, the next add opens a
     * new row.
     */
    private int columnIndex;
    /**
     * Group passed to register. Pause and resume events are acted on only when they carry this
     * same instance, and a non-null value lets onAttachedToWindow register with the bus again.
     */
    private ViewGroup viewGroup;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Cell shown as highlighted from a touch down until its up or cancel, otherwise null.
     */
    private GridCellView highlightedCell;
    /**
     * Tracks bus registration, so onAttachedToWindow skips registering twice and
     * onDetachedFromWindow unregisters only when registered.
     */
    private boolean registered;

    public GridView(Context context, XMLNode node) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1));
        setPadding(0, 15, 0, 15);
        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.background_gradient));
        numberOfColumns = resolveNumberOfColumns();
        columnIndex = 0;
        // Records the rotation the first rows are built for, so the layout listener rebuilds only
        // when the rotation really changes.
        builtScreenOrientation = getScreenOrientation();
        // This call replaces all four padding values set above, so only the bottom padding from
        // home_grid_padding_bottom remains.
        this.setPadding(0, 0, 0, getContext().getResources()
                .getDimensionPixelSize(R.dimen.home_grid_padding_bottom));
    }

    /**
     * Rebuilds the rows for the current numberOfColumns. It gathers the GridCellViews in row
     * order, drops all rows, then adds each cell again. Fillers from alignTableCellsLeft are not
     * GridCellViews, so they are discarded and recreated for the new width. For example, 7 cells
     * going from 3 to 5 columns end up in rows of 5 and 2, plus 3 fillers.
     */
    private void buildGrid() {
        List<View> children = new ArrayList<View>();
        // Resets the row cursor so the first add starts a fresh row instead of appending to a row
        // that has been removed.
        currentRow = null;
        columnIndex = 0;
        // 1. Find the current childs
        for (int i = 0; i != getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TableRow) {
                TableRow row = (TableRow) childView;
                for (int j = 0; j != row.getChildCount(); j++) {
                    View child = row.getChildAt(j);
                    if (child instanceof GridCellView) {
                        children.add(child);
                    }
                }
            }
        }
        // 2. Reinsert the child in the correct format
        removeAllViews();
        for (View child : children) {
            ((ViewGroup) child.getParent()).removeView(child);
            add(child);
        }
        // 3. Add invisible view to align left
        alignTableCellsLeft();
    }

    private int resolveNumberOfColumns() {
        return getScreenOrientation() == Surface.ROTATION_0 ? 3 : 5;
    }

    private int getScreenOrientation() {
        // Display.getOrientation gives the rotation as a Surface.ROTATION_* value, not as portrait
        // or landscape.
        return ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
    }

    /**
     * Rotation the current rows were laid out for; written by the constructor and by the layout
     * listener.
     */
    int builtScreenOrientation;

    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    public void add(View view) {
        // getCurrentRow may open a new row and reset columnIndex to 0 before the view goes in, so
        // the increment counts the view in the row it actually joined.
        getCurrentRow().addView(view);
        columnIndex++;
    }

    private TableRow getCurrentRow() {
        // This is also true for the very first add, while currentRow is null. A full row is left
        // as it is, and a new horizontally centered row is appended.
        if (currentRow == null || columnIndex == numberOfColumns) {
            currentRow = new TableRow(getContext());
            currentRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
            this.addView(currentRow);
            columnIndex = 0;
        }
        return currentRow;
    }

    private void bindGlobalLayout() {
        // Layout callbacks come on every layout pass, so the rotation comparison limits rebuilding
        // to once per real rotation change.
        onGlobalLayoutListener = () -> {
            if (getScreenOrientation() != builtScreenOrientation) {
                builtScreenOrientation = getScreenOrientation();
                numberOfColumns = resolveNumberOfColumns();
                buildGrid();
            }
        };
        // Each call adds a new listener object; onLocalPauseEvent removes the one held in
        // onGlobalLayoutListener.
        getViewTreeObserver().addOnGlobalLayoutListener(
                onGlobalLayoutListener);
    }

    /**
     * Registers with the bus at once and stores the group so later pause and resume events can be
     * matched to this grid.
     */
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, but only after register has supplied a view group.
        if (viewGroup != null && !registered) {
            BaseEventBus.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            BaseEventBus.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Stops layout-driven rebuilds while the group is paused; resume adds a listener
            // again.
            getViewTreeObserver().removeGlobalOnLayoutListener(
                    onGlobalLayoutListener);
        }
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (event.getViewGroup() == viewGroup) {
            bindGlobalLayout();
            // Cleanup selected icon if any
            cleanGridCellBackground();
        }
    }

    /**
     * Visits every row and calls cleanCell on each GridCellView, skipping fillers and any other
     * views.
     */
    private void cleanGridCellBackground() {
        for (int i = 0; i != getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TableRow) {
                TableRow row = (TableRow) childView;
                for (int j = 0; j != row.getChildCount(); j++) {
                    View child = row.getChildAt(j);
                    if (child instanceof GridCellView) {
                        ((GridCellView) child).cleanCell();
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCompositionComplete() {
        // Runs after the cells have been added. Touch listeners go on every GridCellView, then the
        // last row is padded with fillers.
        attachTouchListenerToCells();
        alignTableCellsLeft();
    }

    private void attachTouchListenerToCells() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) this.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof GridCellView) {
                        GridCellView tile = (GridCellView) row.getChildAt(j);
                        tile.setOnTouchListener(this);
                    }
                }
            }
        }
    }

    /**
     * table cells go left if there is less cells than displayable, add empty
     * cells in the last row to fill missing cells
     */
    private void alignTableCellsLeft() {
        // Pads using the rotation-derived column count and the number of real cells, leaving out
        // fillers already present.
        insertMockChildren(getLastRow(), getTableCellCount(),
                resolveNumberOfColumns());
    }

    private void insertMockChildren(TableRow lastRow, int cellCount,
                                    int columnNumber) {
        // For 7 cells and 3 columns, 7 % 3 = 1, so 2 fillers are added. For 6 cells, or for 0
        // cells, none are added, so a null lastRow from an empty table is never touched.
        final int missingMockChildNumber =
                cellCount % columnNumber != 0 ?
                        columnNumber - cellCount % columnNumber :
                        0;
        // Each filler has weight 1 and a height of 1 pixel, so it takes a share of the row width
        // like a cell without adding visible height. All fillers share this one LayoutParams
        // instance.
        final TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, 1, 1);
        for (int i = 0; i < missingMockChildNumber; i++) {
            final View mockChild = new View(getContext());
            mockChild.setLayoutParams(params);
            lastRow.addView(mockChild);
        }
    }

    private TableRow getLastRow() {
        // Stays null when the table has no TableRow.
        TableRow lastRow = null;
        for (int i = 0; i != getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TableRow) {
                lastRow = (TableRow) childView;
            }
        }
        return lastRow;
    }

    private int getTableCellCount() {
        // Counts only GridCellView children, so fillers are never included.
        int tablecCellCount = 0;
        for (int i = 0; i != getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TableRow) {
                TableRow row = (TableRow) childView;
                for (int j = 0; j != row.getChildCount(); j++) {
                    View cell = row.getChildAt(j);
                    if (cell instanceof GridCellView) {
                        tablecCellCount++;
                    }
                }
            }
        }
        return tablecCellCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on views other than grid cells change nothing.
        if (v instanceof GridCellView) {
            GridCellView clickedCell = (GridCellView) v;
            // Action code compared against ACTION_DOWN, ACTION_UP and ACTION_CANCEL below.
            final int filteredEvent = MotionEventUtils.getFilteredEvent(event);
            if (filteredEvent == MotionEvent.ACTION_DOWN) {
                // darken the previously highlighted cell, if any
                if (highlightedCell != null) {
                    highlightedCell.darken();
                }
                // assign clickedCell to highlightedCell whatever the situation
                highlightedCell = clickedCell;
                highlightedCell.highlight();
            }
            // On up or cancel the highlight is removed and the reference cleared, so the next down
            // has no cell to darken.
            if (highlightedCell != null && (filteredEvent == MotionEvent.ACTION_UP
                    || filteredEvent == MotionEvent.ACTION_CANCEL)) {
                highlightedCell.darken();
                highlightedCell = null;
            }
        }
        // Returning false leaves the event unconsumed, so the cell's own touch and click handling
        // still runs.
        return false;
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode viewData) {
    }
}
