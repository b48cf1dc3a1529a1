package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Root view of a page: a full-size vertical layout that stacks the page items. It carries the id
 * iview_page_container, so a rebuilt page replaces the previous one in the fragment. The page
 * node's backgroundColor is applied by the fragment.
 */
public class PageView extends LinearLayout implements IViewGroup<View> {

    public PageView(Context context, XMLNode node) {
        super(context);
        setId(R.id.iview_page_container);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void add(View element) {
        addView(element);
    }

    @Override
    public void addTo(IViewGroup<View> group) {
        group.add(this);
    }

    @Override
    public void onCompositionComplete() {
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
    }
}
