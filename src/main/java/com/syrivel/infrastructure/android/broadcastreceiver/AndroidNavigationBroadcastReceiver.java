/*
 * onReceive first resolves the optional editionCode extra, then wraps the incoming intent in a
 * ConsumerDecoratedIntent and lets decorators wrap it further. Which decorators apply depends on
 * whether the application loader activity has finished. Before that, only
 * ApplicationStartupDecorator is used; after it, every plugin decorator runs and the force-update
 * and menu checks are triggered. The outermost result is then processed, and when an activity is
 * on screen, processing is routed through the pending-update step.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.menu.FullUserDataSyncChecker;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import timber.log.Timber;

/**
 * Receives navigation broadcasts: switches to the requested edition if one is given, decorates the intent and
 * then processes it.
 */

public class AndroidNavigationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context applicationContext, Intent broadcastedIntent) {
        String editionCode = broadcastedIntent.getStringExtra("editionCode");
        // No editionCode keeps the current edition. An unknown code logs an error and drops the
        // whole navigation, so no decorator or processing runs.
        if(editionCode != null) {
            ContainerEdition edition = ContainerCore.INSTANCE.getEditionFromCode(applicationContext, editionCode);
            if (edition != null) {
                ContainerCore.INSTANCE.switchEdition(applicationContext, edition);
            } else {
                Timber.e("Edition is not available: %s", editionCode);
                return;
            }
        }
        ATouchApplication application = ATouchApplication.getInstance(applicationContext);
        DecoratedIntent decoratedIntent = new ConsumerDecoratedIntent(broadcastedIntent);
        if (isApplicationFirstLaunch(applicationContext)) {
            decoratedIntent = new ApplicationStartupDecorator().decorate(decoratedIntent, applicationContext);
        } else {
            // Each plugin decorator receives the result of the previous one, so the last decorator
            // in the list ends up outermost.
            for (IntentDecorator intentDecorator : PluginFactory.createAllIntentDecorator()) {
                decoratedIntent = intentDecorator.decorate(decoratedIntent, applicationContext);
            }
            IForceUpdate forceUpdateInstance = PluginFactory.implementationsOf(IForceUpdate.class).each();
            forceUpdateInstance.executeDownload(applicationContext, true, false);
            NotificationCounterChecker.getInstance().check(applicationContext, false);
            FullUserDataSyncChecker.getInstance().check(applicationContext, false);
        }
        // Covers a launch that is past the loader activity but whose application is not loaded
        // yet. On first launch the startup decorator was already applied above, and the second
        // condition keeps it from being applied twice.
        if (application.isApplicationNotLoaded() && !isApplicationFirstLaunch(applicationContext)) {
            decoratedIntent = new ApplicationStartupDecorator().decorate(decoratedIntent, applicationContext);
        }
        // With an activity showing, processIntent becomes the callback passed to
        // executeApplyPendingUpdates. Without one, the intent is processed right away.
        if (ATouchApplication.getInstance(applicationContext).getCurrentActivity() != null) {
            callApplyUpdates(applicationContext, decoratedIntent);
        } else {
            decoratedIntent.processIntent(applicationContext);
        }
    }

    private void callApplyUpdates(Context applicationContext, DecoratedIntent decoratedIntent) {
        IForceUpdate forceUpdateInstance = PluginFactory.implementationsOf(IForceUpdate.class).each();
        forceUpdateInstance.executeApplyPendingUpdates(ATouchApplication.getInstance(applicationContext).getCurrentActivity(), () -> decoratedIntent.processIntent(applicationContext), false);
    }

    /**
     * Delegates to ContainerPreferencesKt.notApplicationLoaderActivityFinished, and onReceive
     * evaluates it twice.
     */
    private boolean isApplicationFirstLaunch(Context applicationContext) {
        return ContainerPreferencesKt.notApplicationLoaderActivityFinished(applicationContext);
    }

}
