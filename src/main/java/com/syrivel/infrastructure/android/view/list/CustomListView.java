/*
 * A ListView that fills the space left in its LinearLayout parent and shows, as rows, the child
 * views handed to it through add; each row is the stored View object itself, painted white when
 * drawn. When the configuring node's itemLayoutRef is not searchResultLayout, each scroll callback
 * tells the adapter its data changed, which redraws the rows. register, onCompositionComplete and
 * apply do nothing, so rows come only from add, and addTo hands the list itself to its parent
 * group.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class CustomListView extends ListView implements IViewGroup<View> {

    protected ArrayAdapter<View> listAdapter;

    /**
     * Height 0 with weight 1 makes the list take whatever height the LinearLayout parent has left
     * after its other children.
     */
    public CustomListView(Context context, XMLNode xmlNode) {
        super(context);

        // set the layout params and id
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f));
        setId(R.id.custom_list_view_id);

        setDivider(getResources().getDrawable(R.drawable.divider));

        // build the list adapter and set it
        listAdapter = buildAdapter(context);

        // Read once here; the scroll listener below closes over this flag.
        final boolean isSearchResultLayout = xmlNode.getAttribute("itemLayoutRef").equals("searchResultLayout");  //pragma block MAGIC.STRING
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // onScroll fires on every scroll step, so outside search-result lists the adapter is
            // refreshed that often.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isSearchResultLayout) {
                    refreshList();
                }
            }
        });

        setAdapter(listAdapter);
    }

    protected void refreshList() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the constructor before setAdapter; a subclass override therefore runs before
     * that subclass's own field initializers.
     */
    protected ArrayAdapter<View> buildAdapter(Context context) {
        return new ListViewAdapter(context, R.layout.datatype_listview_layout); // pragma block MAGIC.INT
    }

    private class ListViewAdapter extends ArrayAdapter<View> {

        public ListViewAdapter(Context context, int layoutRes) {
            super(context, layoutRes, R.id.item_container_title);  // pragma block MAGIC.INT
        }

        /**
         * convertView is ignored and the stored view is returned as the row, so the layout
         * resource given to the super constructor is not used for drawing.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View item = getItem(position);
            item.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            return item;
        }
    }


    @Override
    public void register(ViewGroup viewGroup) {

    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void onCompositionComplete() {

    }

    /**
     * ArrayAdapter.add notifies the list by default, so the new row appears without a separate
     * refresh.
     */
    @Override
    public void add(View view) {
        // add view to loaded view list.
        listAdapter.add(view);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
    }
}
