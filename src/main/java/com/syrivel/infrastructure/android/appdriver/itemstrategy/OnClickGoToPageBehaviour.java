/*
 * Attaches a click handler that navigates to the page named by a node's targetRef. The navigation
 * is done either by the default broadcast or by a strategy taken from a BehaviourStrategyBuilder.
 * Both public apply methods lead into one private method that checks the attribute.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class OnClickGoToPageBehaviour implements IViewBehavior<View> {

    public interface OnClickGoToPageStrategy {
        void onClick(View view, String targetRef);
    }

    /**
     * Default strategy interact with AppDriver app through sending a Broadcast Intent
     */
    public static final OnClickGoToPageStrategy DEFAULT_STRATEGY = (view, targetRef) -> {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(view.getContext(), targetRef);
        view.getContext().sendBroadcast(intent);
    };

    @Override
    public void apply(View view, XMLNode node) {
        apply(DEFAULT_STRATEGY, view, node);
    }

    @Override
    public void apply(BehaviourStrategyBuilder builder, View view, XMLNode node) {
        apply(builder.buildOnClickGoToPageStrategy(), view, node);
    }

    private void apply(OnClickGoToPageStrategy onClickGoToPageStrategy, View view, XMLNode node) {
        String targetRef = node.getAttribute("targetRef");
        // With a null or empty targetRef, the view's existing click listener is left alone;
        // otherwise that listener is replaced, and the targetRef read here is the one used on
        // every later click.
        if (StringUtils.isNotNullAndNotEmpty(targetRef)) {
            view.setOnClickListener(v -> onClickGoToPageStrategy.onClick(v, targetRef));
        }
    }
}
