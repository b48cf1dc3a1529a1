/*
 * Binds a click on a view to an AppDriverAction resolved from the node's targetAction and
 * targetActionParameter attributes.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.appdriver.action.AppDriverActionFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class TargetActionStrategy implements IViewBehavior<View> {

    @Override
    public void apply(View view, XMLNode node) {
        String targetAction = node.getAttribute("targetAction");
        String targetActionParameter = node.getAttribute("targetActionParameter");

        if (StringUtils.isNotNullAndNotEmpty(targetAction)) {
            // The action is resolved once, when the behaviour is applied, not on each click; the
            // parameter is passed to resolveAction as read, even when the node lacks it.
            final AppDriverAction appDriverAction = AppDriverActionFactory.resolveAction(targetAction, targetActionParameter);
            view.setOnClickListener(v -> appDriverAction.performAction(v.getContext()));
        }
    }

    @Override
    public void apply(BehaviourStrategyBuilder builder, View view, XMLNode node) {
        // The builder is unused here, so both apply paths attach the same listener.
        apply(view, node);
    }
}
