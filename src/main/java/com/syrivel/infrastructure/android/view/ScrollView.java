package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Page item of type scrollView: its child items are stacked vertically and scroll together. It
 * takes the page height left over by the items above and below it.
 */
public class ScrollView extends android.widget.ScrollView implements IViewGroup<View> {

    private final LinearLayout content;
    public ScrollView(Context context, XMLNode node) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setFillViewport(true);

        // A ScrollView holds a single child, so the items go into this layout.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void add(View element) {
        content.addView(element);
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
