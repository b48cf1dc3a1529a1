/*
 * Makes a view open the URL in its node's link attribute when clicked. By default this goes
 * through an open-web smart action; otherwise it uses the strategy supplied by a
 * BehaviourStrategyBuilder.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Context;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class OnClickOpenLinkBehaviour implements IViewBehavior<View> {

    public interface OnClickOpenLinkStrategy {
        void onClick(View view, String link);
    }

    /**
     * Default strategy opens the link through an open-web smart action
     */
    public static final OnClickOpenLinkStrategy DEFAULT_STRATEGY = new OnClickOpenLinkStrategy() {
        @Override
        public void onClick(View view, String link) {
            openWeb(view.getContext(), link);
        }

        private void openWeb(Context context, String messageURL) {
            // A new smart action is obtained from the factory on each click, not once at apply
            // time.
            PluginAbstractFactory.newSmartActionFactory().newOpenWebAction(messageURL).execute(context);
        }
    };

    @Override
    public void apply(View view, XMLNode node) {
        apply(DEFAULT_STRATEGY, view, node);
    }

    @Override
    public void apply(BehaviourStrategyBuilder builder, View view, XMLNode node) {
        apply(builder.buildOnClickOpenLinkStrategy(), view, node);
    }

    private void apply(OnClickOpenLinkStrategy onClickOpenLinkStrategy, View view, XMLNode node) {
        String messageURL = node.getAttribute("link");
        // A null or empty link leaves the view's current listener as it is; otherwise the link is
        // captured now, so each later click opens this same value.
        if (StringUtils.isNotNullAndNotEmpty(messageURL)) {
            view.setOnClickListener(v -> onClickOpenLinkStrategy.onClick(v, messageURL));
        }
    }
}
