/*
 * Builds one list row for a suggestion from an XML node that supplies the icon, a label, a SQL
 * count query and a page reference. evaluate runs the query against the geozone ids that
 * SuggestionResultView stores under SUGGESTION_CLOSE_GEOZONE_IDS. Only when the count is positive
 * does it fill the title and make the row navigate to targetRef.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SuggestionResultItemView extends LinearLayout implements IView<View> {

    private final String label, query, targetRef;
    private ViewGroup viewGroup;

    public SuggestionResultItemView(Context context, XMLNode node) {
        super(context);

        // The layout is inflated into this LinearLayout itself, and addStatesFromChildren lets the
        // row show its children's pressed or focused state. AbsListView layout params let it be
        // used directly as a list row.
        LayoutInflater.from(context).inflate(R.layout.searchresultview_item, this);
        addStatesFromChildren();
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        Glide.with(context)
                .load(getIconFilePath(context, node))
                .into((ImageView) findViewById(R.id.listview_item_icon));
        label = node.getAttribute("label");
        // The count attribute holds the SQL text that evaluate runs, not a number.
        query = node.getAttribute("count");
        targetRef = node.getAttribute("targetRef");

        setBackgroundResource(R.drawable.action_bar_item);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {
        // Nothing to do
    }

    private String getIconFilePath(Context context, XMLNode node) {
        // The icon attribute is appended to the resolution-specific directory, which already ends
        // in a slash, and the result is resolved to a released file path.
        return SherpaFileUtils.getReleasedFilePath(context,
                FileUtil.concatFileName(
                        ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(),
                        node.getAttribute("icon")));
    }

    /**
     * Returns whether the row should be listed. A zero count returns false and leaves any earlier
     * title and click listener as they were. The localized format receives the label first and the
     * count second.
     */
    public boolean evaluate() {
        Context context = getContext();
        String[] ids = EditionPreferences.INSTANCE.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
        long result = SQLiteQueryFactory.buildShowDataQuery(context, query)
                .addStringArrayParam(":near", ids)
                .execForLong();

        String itemLabel = String.format(
                ResourceUtils.INSTANCE.getLocalizedString("search_item_label"),
                label,
                result);

        if (result > 0) {
            setOnClickListener(view -> {
                Context context1 = view.getContext();
                context1.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context1, targetRef));
            });
            ((TextView) findViewById(R.id.listview_item_title)).setText(itemLabel);
            return true;
        }

        return false;
    }
}
