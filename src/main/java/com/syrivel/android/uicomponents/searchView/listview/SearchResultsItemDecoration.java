/*
 * Draws section headers over a RecyclerView of search results. getItemOffsets reserves
 * headerOffset pixels above each position that the SectionCallback marks as the start of a
 * section. onDrawOver inflates and lays out a single header view on its first call, then reuses it
 * for every header. For each visible child it sets the header text and draws the view above that
 * child when the section name changes or the child starts a section. With sticky set, the header
 * is never drawn above the top edge, so the current section's header stays pinned there.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;

public class SearchResultsItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When true, drawHeader clamps the header's y to 0, so the topmost visible section keeps its
     * header in view instead of letting it scroll off.
     */
    private final boolean sticky;
    private final int headerOffset;
    private final SectionCallback sectionCallback;

    /**
     * Created once on the first onDrawOver and reused for every header drawn; only the text of
     * header changes between draws.
     */
    private View headerView;
    private TextView header;

    public SearchResultsItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback) {
        headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For a view that has no adapter position, this is RecyclerView.NO_POSITION, and it is
        // passed to the callback unchanged.
        final int pos = parent.getChildAdapterPosition(view);
        if (sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The header view is never attached to the hierarchy, so fixLayoutSize must measure and
        // lay it out before draw can give it a size.
        if (headerView == null) {
            headerView = inflateHeaderView(parent);
            header = headerView.findViewById(R.id.search_selector_sticky_header_title);

            fixLayoutSize(headerView, parent);
        }

        // Starting empty makes the first visible child draw a header unless its header text is
        // also empty.
        CharSequence previousHeaderName = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int childPos = parent.getChildAdapterPosition(child);
            final CharSequence headerName = sectionCallback.getSectionHeader(childPos);
            header.setText(headerName);

            // Example: visible children whose headers are A, A, B draw at the first child (A
            // differs from ""), skip the second unless it starts a section, and draw again at the
            // third.
            if (!previousHeaderName.equals(headerName) || sectionCallback.isSection(childPos)) {
                drawHeader(c, child, headerView);
                previousHeaderName = headerName;
            }
        }
    }

    private void drawHeader(@NonNull Canvas canvas, @NonNull View child, @NonNull View headerView) {
        // The save/restore pair keeps this translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        if (sticky) {
            // Example: a child with top 20 and a header height of 50 gives max(0, -30) = 0, so the
            // header sits at the top edge; the non-sticky branch would draw it at -30, partly off
            // screen.
            canvas.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            // For a section start, this places the header exactly in the gap that getItemOffsets
            // reserved above the child.
            canvas.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(canvas);
        canvas.restore();
    }

    private View inflateHeaderView(@NonNull final RecyclerView parent) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.search_selector_result_section_header, parent, false);
    }

    /**
     * Properly measures and layouts the top sticky header.
     * @param view the sticky header view to be laid out
     * @param parent the RecyclerView
     */
    private void fixLayoutSize(@NonNull final View view, @NonNull final ViewGroup parent) {
        // Specs for parent (RecyclerView)
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the header choose its own height, limited only by its layout
        // params.
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // The view is laid out at the origin; its position on screen comes from the canvas
        // translation in drawHeader.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Supplied by the owner of the list so the decoration can tell which positions start a section
     * and what title each position belongs to.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        @NonNull
        CharSequence getSectionHeader(int position);
    }
}
