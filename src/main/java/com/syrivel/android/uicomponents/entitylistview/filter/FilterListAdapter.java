/*
 * Shows a provider's filters in an expandable list, with one group per filter, and edits cloned
 * copies of them so that changes stay local until they are handed back. A category filter expands
 * into one checkbox row per loaded category. Toggle and separator filters each show a single child
 * row. Tapping a row changes the selection or on-state in the copied filters. getListFilter
 * exposes that copy, which FilterProvider.updateListFilter can write back by index. The expanded
 * map records which category groups have already been auto-expanded, so that this happens only
 * once per group position.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.view.list.strategy.BaseTypeStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Filled from filterProvider.copyListFilter, so taps change these clones and not the
     * provider's own filters. For categories, each clone gets its own selectedCategories list.
     */
    private List<ListFilter> listFilter;

    /**
     * Keyed by group position. An entry set to true exists only for category groups that were
     * auto-expanded because they already had a selection; a missing entry means that has not
     * happened yet.
     */
    private Map<Integer, Boolean> expanded = new HashMap<>();

    public FilterListAdapter(Context context, FilterProvider filterProvider) {
        this.context = context;
        this.listFilter = filterProvider.copyListFilter();
    }

    /**
     * Calls each copied filter's own clear, which for a category empties its selection, then
     * redraws so the checkboxes and header icons follow.
     */
    public void clear() {
        for(ListFilter currentFilter : listFilter) {

            currentFilter.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Category groups return the Category at childPosition. Every other type returns its title,
     * matching the single child that getChildrenCount reports for them.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        ListFilter currentFilter = listFilter.get(groupPosition);

        if(currentFilter.getType() == ListFilter.TYPE.CATEGORY) {
            return ((ListFilterCategory) currentFilter).getCategories().get(childPosition);
        }

        return currentFilter.getTitle();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A convertView may come from a row of a different filter type, so every branch resets
     * background, icon, checkbox visibility, text colour and click listener rather than relying on
     * what the row showed before.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.filter_list_item, null);
        }

        final View container = convertView.findViewById(R.id.filterExpandedListContainer);

        final ImageView icon = (ImageView) convertView.findViewById(R.id.filterExpandedListIcon);

        final TextView title = (TextView) convertView.findViewById(R.id.filterExpandedListItem);

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.filterExpandedListCheckBox);

        if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.CATEGORY) {

            //----> Drop down do filtro de categoria.
            final ListFilterCategory group = (ListFilterCategory) listFilter.get(groupPosition);

            final Category child = (Category) getChild(groupPosition, childPosition);

            container.setBackgroundColor(context.getResources().getColor(R.color.white));

            icon.setVisibility(View.GONE);

            title.setText(child.getName());

            title.setTextColor(context.getResources().getColor(R.color.black));

            checkBox.setVisibility(View.VISIBLE);

            // The tick comes from the selection list's contains, so Category equality decides
            // whether a row shows as checked.
            checkBox.setChecked(group.getSelectedCategories().contains(child));

            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // row's group and child.
            convertView.setOnClickListener(v -> {

                // Flips the state currently shown: an unchecked row gives newCheck true and adds
                // the category, and a checked row removes it.
                boolean newCheck  = !checkBox.isChecked();

                if(newCheck) {
                    group.getSelectedCategories().add(child);
                }
                else {
                    group.getSelectedCategories().remove(child);
                }

                checkBox.setChecked(newCheck);

                // Redraws so the group header's icon reflects whether the selection just became
                // empty or non-empty.
                notifyDataSetChanged();
            });
            //<----
        }
        else if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.TOGGLE) {

            //----> Drop down do filtro de toggle.
            final ListFilterToggle item = (ListFilterToggle) listFilter.get(groupPosition);

            // An empty icon name uses INVISIBLE rather than GONE, so the icon keeps its space in
            // the row.
            if (TextUtils.isEmpty(item.getIcon())) {
                icon.setVisibility(View.INVISIBLE);
            }
            else {

                icon.setVisibility(View.VISIBLE);

                new BaseTypeStrategy(context).buildIcon(icon, item.getIcon());
            }

            container.setBackgroundColor(context.getResources().getColor(R.color.white));

            title.setText(item.getTitle());

            title.setTextColor(context.getResources().getColor(R.color.black));

            checkBox.setVisibility(View.VISIBLE);

            checkBox.setChecked(item.isOn());

            // There is no redraw here, because group headers do not depend on toggle state; only
            // the item and the checkbox change.
            convertView.setOnClickListener(view -> {

                boolean newCheck  = !checkBox.isChecked();

                item.setOn(newCheck);

                checkBox.setChecked(newCheck);
            });
            //<----
        }
        else if(listFilter.get(groupPosition).getType() == ListFilter.TYPE.CATEGORY_SEPARATOR) {

            //----> Drop down do filtro de separador.
            final ListFilterCategorySeparator item = (ListFilterCategorySeparator) listFilter.get(groupPosition);

            // The background comes from the separator's configured colour string, and the title
            // turns white on it.
            container.setBackgroundColor(ColorParser.parseColor(item.getColor()));

            checkBox.setVisibility(View.GONE);

            icon.setVisibility(View.GONE);

            title.setText(item.getTitle());

            title.setTextColor(context.getResources().getColor(R.color.white));

            // Separators drop any listener a recycled row carried, so tapping one does nothing.
            convertView.setOnClickListener(null);
            //<----
        }
        else {
            return null;
        }

        return convertView;
    }

    /**
     * Category filters report one child per loaded category, which requires setCategories to have
     * run, as FilterProvider.filterLoadCategories does. Every other type has exactly one child.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        ListFilter item = listFilter.get(groupPosition);

        if(item.getType() == ListFilter.TYPE.CATEGORY) {
            return ((ListFilterCategory) item).getCategories().size();
        }

        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listFilter.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listFilter.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only category groups show a bold title, a divider and a selection icon. Other groups hide
     * all three and are expanded on every bind, so their single child row is always visible
     * without a visible header.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_list_group, null);
        }

        EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();

        View viewable = convertView.findViewById(R.id.filterListGroupContainer);

        viewable.setBackgroundColor(editionPackageResources.getTone6());

        TextView title = (TextView) convertView.findViewById(R.id.filterListGroupTitle);

        View divider = convertView.findViewById(R.id.filterListGroupDivider);

        View filterListGroupIcon = convertView.findViewById(R.id.filterListGroupIcon);

        ListFilter item = listFilter.get(groupPosition);

        if(item.getType() == ListFilter.TYPE.CATEGORY) {

            ListFilterCategory category = (ListFilterCategory) getGroup(groupPosition);

            // Auto-expands a group only on its first bind with an existing selection. The map
            // entry stops it from expanding again after the user collapses it.
            if(expanded.get(groupPosition) == null && !category.getSelectedCategories().isEmpty()) {

                //----> Expande caso hajam selecionados.
                ((ExpandableListView) parent).expandGroup(groupPosition);

                expanded.put(groupPosition, true);
            }

            title.setVisibility(View.VISIBLE);

            divider.setVisibility(View.VISIBLE);

            String result = category.getTitle();

            title.setTypeface(null, Typeface.BOLD);

            title.setText(result);

            viewable.setBackgroundColor(editionPackageResources.getTone6());

            // The header icon marks a category group that has at least one selected category.
            if(category.getSelectedCategories().isEmpty()) {
                filterListGroupIcon.setVisibility(View.GONE);
            }
            else {
                filterListGroupIcon.setVisibility(View.VISIBLE);
            }
        }
        else {

            ((ExpandableListView) parent).expandGroup(groupPosition);

            title.setVisibility(View.GONE);

            divider.setVisibility(View.GONE);

            filterListGroupIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay attached to a filter if the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live working list, not a copy; this is the list whose edits
     * FilterProvider.updateListFilter copies back.
     */
    public List<ListFilter> getListFilter() {
        return listFilter;
    }
}
