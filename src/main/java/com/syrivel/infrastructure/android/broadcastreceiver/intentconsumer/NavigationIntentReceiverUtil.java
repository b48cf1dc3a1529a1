package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the chain of consumers that handles navigation broadcasts, and helpers they share.
 */
public class NavigationIntentReceiverUtil {

    private NavigationIntentReceiverUtil() {
    }

    /**
     * Page navigation first, then home, agenda and the activ_touch actions. An action no consumer
     * accepts is dropped.
     */
    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        AbstractIntentConsumer gotoPage = new GotoPageIntentConsumer();
        AbstractIntentConsumer gotoHome = new GotoHomePageConsumer();
        AbstractIntentConsumer gotoAgenda = new GotoAgendaIntentConsumer();
        AbstractIntentConsumer activeTouch = new ActiveTouchConsumer();

        // setNext returns the consumer it is called on, so each link is set separately.
        gotoPage.setNext(gotoHome);
        gotoHome.setNext(gotoAgenda);
        gotoAgenda.setNext(activeTouch);
        return gotoPage;
    }

    /**
     * Copies the extras of the broadcast intent into the target intent. Keys the target already
     * holds (such as its PAGE_KEY) are kept.
     */
    public static void copyBroacastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intent) {
        Bundle extras = broadcastedIntent.getExtras();
        if (extras == null) {
            return;
        }
        Bundle missingExtras = new Bundle(extras);
        for (String key : extras.keySet()) {
            if (intent.hasExtra(key)) {
                missingExtras.remove(key);
            }
        }
        intent.putExtras(missingExtras);
    }
}
