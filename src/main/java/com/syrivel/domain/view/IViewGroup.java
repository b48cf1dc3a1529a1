package com.syrivel.domain.view;

/**
 * A page element that holds other elements, such as the page itself, a grid or a list.
 */
public interface IViewGroup<T> extends IView<T> {

    void add(T element);

    /**
     * Called once after all child elements have been added, also when there are none.
     */
    void onCompositionComplete();
}
