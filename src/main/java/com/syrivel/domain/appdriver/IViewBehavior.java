package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Something an item's node asks of its view, such as reacting to a click or looking clickable.
 */
public interface IViewBehavior<T> {

    /**
     * Applies the behaviour with its default strategy.
     */
    void apply(T view, XMLNode node);

    /**
     * Applies the behaviour with the strategy the builder supplies.
     */
    void apply(BehaviourStrategyBuilder builder, T view, XMLNode node);
}
