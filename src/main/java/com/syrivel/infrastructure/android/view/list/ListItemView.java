/*
 * A list row built from an XML node: it inflates custom_list_item into itself, resolves a type
 * strategy for the node and lets it fill the icon and title. Header rows, with itemLayoutRef
 * layoutHeader, take edition package tones and a left-padded 14dip title; other rows get a grey
 * background. After register stores a parent ViewGroup, the row listens on the event bus: a local
 * resume for that same group makes the strategy fill the row again, and a local destroy for it
 * unregisters the row.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.list.strategy.ITypeViewStrategy;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategyResolver;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class ListItemView extends LinearLayout implements IView<View> {

    private final ITypeViewStrategy strategy;
    private final XMLNode node;
    private TextView textView;
    protected ViewGroup viewGroup;

    public ListItemView(Context context, XMLNode node) {
        super(context);
        this.node = node;

        // Inflation must come first: the findViewById calls below find the icon and title among
        // the inflated children.
        inflateViewFromXML(context, R.layout.custom_list_item);

        ImageView iconImageView = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.title);

        // Chosen once; the resume handler reuses this strategy with the same node.
        this.strategy = TypeViewStrategyResolver.resolve(context, node);

        strategy.populateView(iconImageView, textView, this.node);

        if (node.getAttribute("itemLayoutRef").equals("layoutHeader")) {
            final EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
            setBackgroundColor(resources.getTone7());
            textView.setTextColor(resources.getTone1());
            textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.here_and_now_header_padding_left), 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton0));
        }

    }


    private void inflateViewFromXML(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this LinearLayout instead of
        // returning a separate tree.
        inflater.inflate(layoutId, this, true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        // Rows that are not visible at composition time are never added to the group.
        if (getVisibility() == android.view.View.VISIBLE) {
            viewGroup.add(this);
        }
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    /**
     * Subscribes this row to the bus; the stored group is what later events are matched against.
     */
    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Reference comparison: only events carrying the exact group stored by register apply.
        if (event.getViewGroup() == viewGroup) {
            // Repopulating on resume lets data-driven parts of the row, such as a text strategy's
            // count, be recomputed.
            ImageView iconImageView = (ImageView) findViewById(R.id.icon);
            strategy.populateView(iconImageView, textView, node);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Ends the subscription made in register, so later bus events no longer reach this row.
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }
}
