/*
 * A list row for one search category. The constructor inflates the layout, loads the icon and
 * reads the label, count query and target reference from the XML node. After the "query" intent
 * extra has been injected, onInjectionDone runs the count query with the search text as a
 * substring pattern and shows the label with the count. onSearchSelected broadcasts a go-to-page
 * intent for the target reference that carries the same pattern.
 */
package com.syrivel.infrastructure.android.view.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SearchViewItem extends LinearLayout implements IView<View>, IntentExtrasReceiver {

	/**
	 * Set only by the injection step from the "query" intent extra. Both onInjectionDone and
	 * onSearchSelected read it.
	 */
	@InjectIntentExtraString("query")
	private String searchQuery;

	/**
	 * Taken from the XML "count" attribute and handed to buildShowDataQuery as the query that
	 * yields the result count.
	 */
	private String query;
	private String targetRef;

	private String label;

	public SearchViewItem(Context context, XMLNode xmlTree) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.searchresultview_item, this);
		// Makes the row show the pressed and focused states of its children.
		addStatesFromChildren();
		setOrientation(HORIZONTAL);
		// Uses AbsListView layout params for list rows: full width, with height wrapping the
		// content.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		ImageView icon = findViewById(R.id.listview_item_icon);
		// The icon file is the icon attribute under the current resolution folder, resolved in the
		// released-files location. Glide loads it into the image view.
		Glide
				.with(context)
				.load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(), xmlTree.getAttribute("icon"))))
				.into(icon);

		label = xmlTree.getAttribute("label");
		query = xmlTree.getAttribute("count");
		targetRef = xmlTree.getAttribute("targetRef");

		setBackgroundResource(R.drawable.action_bar_item);
	}

	@Override
	public void onInjectionDone() {
		// Wraps the search text in percent signs for substring matching: "cafe" becomes "%cafe%",
		// bound to ":search".
		long size = SQLiteQueryFactory.buildShowDataQuery(getContext(), query)
				.addStringParam(":search", "%" + searchQuery + "%").execForLong();

		String text = label;

		// The count appears only when it is positive. A count of zero leaves just the plain label.
		// The localized format receives the label and the count in that order.
		if (size > 0) {
			text = String.format(ResourceUtils.INSTANCE.getLocalizedString("search_item_label"), label, size);
		}

		TextView name = findViewById(R.id.listview_item_title);
		name.setText(text);
	}

	@Override
	public void register(ViewGroup layout) {
		// nothing to do here
	}

	@Override
	public void addTo(IViewGroup<View> parent) {

		parent.add(this);

	}

	@Override
	public void apply(IViewBehavior<View> behavior, XMLNode xmlTree) {

		// no behaviour here

	}

	public void onSearchSelected() {

		Intent intent = NavigationIntentFactory.buildGoToPageIntent(getContext(), targetRef);

		// Sends the same percent-wrapped pattern as the target parameter, so the target page
		// filters on the text that was counted.
		intent.putExtra("targetParameterName", "search");
		intent.putExtra("targetParameterValue", "%" + searchQuery + "%");
		intent.putExtra("com.syrivel.intent.STICKY", true);

		getContext().sendBroadcast(intent);

	}

}
