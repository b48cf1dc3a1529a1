/*
 * Turns parsed menu nodes into rows, binding icon, title, counter and tap action from each node's
 * attributes and reading counter values from CounterList each time a row is bound. Because rows
 * are recycled, getView first undoes whatever the previous binding and style left on the view,
 * then binds, then passes the row to the style at the same position. The drop-down path reuses
 * that binding, so spinner rows and list rows look the same.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.infrastructure.android.view.list.strategy.BaseTypeStrategy;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Collections;
import java.util.List;

/**
 * Rows of a menu (the drawer list or the action bar overflow spinner): icon, title and the item's
 * counter when above 0. A tap runs the item's smart action. Each row gets the style at its
 * position.
 */
public class SideBarAdapter extends BaseAdapter {

    private final Context context;
    private final List<XMLNode> items;
    private final List<MenuItemStyle> styles;
    private final BaseTypeStrategy iconLoader;

    /**
     * @param styles one style per item, in the same order
     */
    public SideBarAdapter(Context context, List<XMLNode> items, List<MenuItemStyle> styles) {
        this.context = context;
        // Both lists are held as given; styles is indexed by item position, so it must be at least
        // as long as items.
        this.items = items;
        this.styles = styles;
        this.iconLoader = new BaseTypeStrategy(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public XMLNode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView title;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.side_bar_item, parent, false);
            title = view.findViewById(R.id.side_bar_item_title);
            // The layout's colours, restored on reuse since a style may have changed them.
            title.setTag(title.getTextColors());
        } else {
            title = view.findViewById(R.id.side_bar_item_title);
        }
        // Clears any background a previous style set on this recycled row, so a selected colour
        // does not show up on other positions.
        view.setBackground(null);
        title.setTextColor((ColorStateList) title.getTag());
        XMLNode item = getItem(position);

        ImageView icon = view.findViewById(R.id.side_bar_item_icon);
        String iconPath = item.getAttribute(Attributes.ICON);
        // Emptied first so a recycled row keeps no image from the item it showed before.
        icon.setImageDrawable(null);
        icon.setVisibility(TextUtils.isEmpty(iconPath) ? View.GONE : View.VISIBLE);
        iconLoader.buildIcon(icon, iconPath);

        title.setText(item.getAttribute(Attributes.TITLE));

        TextView counter = view.findViewById(R.id.side_bar_item_counter);
        String countExpression = item.getAttribute(Attributes.COUNT);
        // 0 when the item has no count expression or CounterList holds no value for it; new counts
        // only show once the row is bound again.
        int count = TextUtils.isEmpty(countExpression) ? 0 : CounterList.getCount(countExpression);
        counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        counter.setText(String.valueOf(count));

        String smartAction = item.getAttribute(Attributes.SMART_ACTION_CASE_SENS);
        if (TextUtils.isEmpty(smartAction)) {
            // A reused row must lose its old listener, or tapping it would run another item's
            // action.
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener(v -> new SmartActionUri(smartAction, Collections.emptyMap()).broadcast(v.getContext()));
        }

        // Applied last so the style's colours override the resets above.
        return styles.get(position).applyTo(view);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
