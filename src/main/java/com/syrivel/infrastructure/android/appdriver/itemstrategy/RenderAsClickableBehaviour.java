/*
 * Gives a view the look and clickability of an action item when its node carries any navigation
 * attribute. It attaches no click listener itself; the click behaviours do that.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class RenderAsClickableBehaviour implements IViewBehavior<View> {

    public interface RenderAsClickableBehaviourStrategy {
        void render(View view);
    }

    public static final RenderAsClickableBehaviourStrategy DEFAULT_STRATEGY = view -> {
        view.setBackgroundResource(R.drawable.action_bar_item);
        // Padding is zeroed after the background is set, because a background with its own padding
        // can change the view's padding.
        view.setPadding(0, 0, 0, 0);
        view.setClickable(true);
    };

    @Override
    public void apply(View view, XMLNode node) {
        apply(DEFAULT_STRATEGY, view, node);
    }

    @Override
    public void apply(BehaviourStrategyBuilder builder, View view, XMLNode node) {
        apply(builder.buildRenderAsClickableBehaviourStrategy(), view, node);
    }

    private void apply(RenderAsClickableBehaviourStrategy renderAsClickableStrategy, View view, XMLNode node) {
        String targetAction = node.getAttribute("targetAction");
        String targetRef = node.getAttribute("targetRef");
        String link = node.getAttribute("link");
        // A non-empty value in any one of targetAction, targetRef or link is enough; a node with
        // only smartAction is not rendered as clickable.
        if (StringUtils.isNotNullAndNotEmpty(targetAction)
                || StringUtils.isNotNullAndNotEmpty(targetRef)
                || StringUtils.isNotNullAndNotEmpty(link)) {
            renderAsClickableStrategy.render(view);
        }
    }
}
