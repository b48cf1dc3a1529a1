/*
 * Wires a click on a view to broadcast the node's smartAction value as an intent built by
 * NavigationIntentFactory.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SmartActionStrategy implements IViewBehavior<View> {

    @Override
    public void apply(View view, XMLNode node) {
        String smartAction = node.getAttribute("smartAction");
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            // Only a non-empty smartAction sets a listener, and it replaces any earlier listener
            // on the view; the clicked view's context is used to send the broadcast.
            view.setOnClickListener(v -> broadcastSmartAction(v.getContext(), smartAction));
        }
    }

    private void broadcastSmartAction(Context context, String smartAction) {
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, context);
        context.sendBroadcast(intent);
    }

    @Override
    public void apply(BehaviourStrategyBuilder builder, View view, XMLNode node) {
        // The builder is ignored, so both apply methods behave the same.
        apply(view, node);
    }
}
