package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;

import java.util.List;

/**
 * Container that forwards to the pager adapter and tells the bus when the page's tabs have been
 * replaced, so listeners of tab changes (the drawer menu) refresh for the new tabs.
 */
public class EventDelegatorContainerDecoratorPage implements PageFragmentContainer {

    private final PagePageFragmentAdapter decoratedContainer;

    public EventDelegatorContainerDecoratorPage(PagePageFragmentAdapter decoratedContainer) {
        this.decoratedContainer = decoratedContainer;
    }

    @Override
    public void attachAll(List<PageContentFragment> pageContentFragments) {
        decoratedContainer.attachAll(pageContentFragments);
        BaseEventBus.post(new OnPageTabSelectedEvent());
    }

    @Override
    public void detachAll() {
        decoratedContainer.detachAll();
    }
}
