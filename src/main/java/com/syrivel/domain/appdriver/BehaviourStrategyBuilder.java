/*
 * Lets IViewBehavior.apply(builder, view, node) take its strategy from one object, with one build
 * method per behaviour: go-to-page click handling, open-link click handling and clickable
 * rendering, each a nested strategy type of its behaviour.
 */
package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickGoToPageBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickOpenLinkBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;

/**
 * Supplies the strategies that replace the behaviours' defaults.
 */
public interface BehaviourStrategyBuilder {

    OnClickGoToPageBehaviour.OnClickGoToPageStrategy buildOnClickGoToPageStrategy();

    OnClickOpenLinkBehaviour.OnClickOpenLinkStrategy buildOnClickOpenLinkStrategy();

    RenderAsClickableBehaviour.RenderAsClickableBehaviourStrategy buildRenderAsClickableBehaviourStrategy();
}
