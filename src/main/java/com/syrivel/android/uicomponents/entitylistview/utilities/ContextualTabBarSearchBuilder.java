/*
 * Builds a tabbed pager from an XML node, with one tab for each child of its "items" element. For
 * each child, the "tablabel" SQL is run to get a time in seconds, which becomes the tab title: the
 * localized "today" string when it falls on the current calendar day, otherwise a formatted short
 * weekday and month with the day. The child's "item" node becomes a TabContentFragment page. Once
 * every page is added, the adapter goes on the ViewPager and the tab strip is bound to that pager.
 * Of the IViewGroup methods, only addTo does anything.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Calendar;
import java.util.Date;

public class ContextualTabBarSearchBuilder extends LinearLayout implements IViewGroup<View> {

    /**
     * Factor that turns the seconds from the label query into the milliseconds that Date and
     * DateFormat expect, e.g. 86400 seconds becomes 86400000 ms.
     */
    public static final int TO_MILLISECONDS = 1000;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;
    private ContextualTabSearchAdapter adapter;

    public ContextualTabBarSearchBuilder(Context ctx, XMLNode node) {
        super(ctx);

        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.contextual_tab_bar_search_layout, this);

        viewPager = mainView.findViewById(R.id.contextualTabBarSearch_viewPager);
        tabLayout = mainView.findViewById(R.id.contextualTabBarSearch_tabLayout);

        tabLayout.setIndicatorHeight(PageFragmentActivity.convertDpToPixel(ctx, 6));
        tabLayout.setIndicatorColor(EditionPackageResources.Companion.getInstance().getTone6());

        // The cast requires ctx to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        adapter = new ContextualTabSearchAdapter(((FragmentActivity) ctx).getSupportFragmentManager());

        for (XMLNode childNode : node.getUniqueChildNodesByTag("items").getChildNodes()) {
            XMLNode tabLabelXML = childNode.getUniqueChildNodesByTag("tablabel");
            String tabLabelSql = tabLabelXML.getUniqueChildNodesByTag("sql").getContent();
            XMLNode viewXML = childNode.getUniqueChildNodesByTag("item");

            // The query result is read as seconds since the epoch and multiplied as a long, so
            // large values do not overflow int arithmetic.
            long date = SQLiteQueryFactory.buildShowDataQuery(ctx, tabLabelSql).execForLong();
            long timestamp = date * TO_MILLISECONDS;
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(new Date(timestamp));
            String label;

            Calendar now = Calendar.getInstance();
            // Year, month and day are compared in the default time zone and locale, so the time of
            // day is ignored; a timestamp from earlier today still counts as today.
            boolean isSameDate = calendarDate.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendarDate.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendarDate.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);

            if (isSameDate) {
                label = ResourceUtils.INSTANCE.getLocalizedString("today");
            } else {
                label = DateFormat.format(ctx.getString(R.string.date_format_weekdayshort_monthshort_daylong), timestamp).toString();
            }

            adapter.addFragment(TabContentFragment.newInstance(viewXML), label);
        }

        // The tab strip builds its tabs from the pager's adapter, so the adapter is set before the
        // strip is bound to the pager.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void add(View mainView) {

    }

    @Override
    public void register(ViewGroup mainView) {

    }

    @Override
    public void onCompositionComplete() {

    }

    @Override
    public void addTo(IViewGroup mainView) {
        mainView.add(this);
    }

    @Override
    public void apply(IViewBehavior appController, XMLNode node) {

    }
}
