package com.syrivel.infrastructure.android.appdriver;

import android.view.View;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.appdriver.IViewFactoryListener;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickGoToPageBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickOpenLinkBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.SmartActionStrategy;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.TargetActionStrategy;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Arrays;
import java.util.List;

/**
 * Gives every built item the behaviours its node asks for: the clickable look, then the click
 * actions (targetRef page, link, targetAction, smartAction). Each click behaviour only acts when
 * its attribute is set, so when a node sets several, the last one in this list wins.
 */
public class AndroidViewFactoryListener implements IViewFactoryListener<View> {

    private static final List<IViewBehavior<View>> BEHAVIOURS = Arrays.asList(
            new RenderAsClickableBehaviour(),
            new OnClickGoToPageBehaviour(),
            new OnClickOpenLinkBehaviour(),
            new TargetActionStrategy(),
            new SmartActionStrategy());

    @Override
    public void onChildNodeAddedToGroup(IViewGroup<View> group, XMLNode child) {
        // Nothing to do: children are items and get their behaviours in onViewCreated.
    }

    @Override
    public void onViewCreated(IView<View> view, XMLNode node) {
        for (IViewBehavior<View> behaviour : BEHAVIOURS) {
            view.apply(behaviour, node);
        }
    }
}
