/*
 * Handles the GO_TO_HOME broadcast: it clears the application's navigation history, then starts
 * the home activity, aimed at the page and tab from PAGE_KEY and TAB_ID_KEY when a page key is
 * present.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Specific {@link AbstractIntentConsumer} implementation which
 * consume ACTION_GO_TO_HOME
 */
public class GotoHomePageConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(final String action, final Intent intent) {
        return "com.syrivel.android.intent.GO_TO_HOME".equals(action);
    }

    @Override
    protected void doConsume(final Context context, final Intent intent) {
        final Intent homeIntent;
        // TAB_ID_KEY is read only when PAGE_KEY is present, so a tab sent without a page is
        // ignored.
        if (intent.hasExtra("PAGE_KEY"))
            homeIntent = NavigationIntentFactory.buildStartHomeActivityIntent(context, intent.getStringExtra("PAGE_KEY"),  intent.getStringExtra("TAB_ID_KEY") );
        else
            homeIntent = NavigationIntentFactory.buildStartHomeActivityIntent(context);

        // The reset happens before startActivity, so the history is already cleared when the home
        // activity starts.
        ATouchApplication.getInstance(context).resetNavigationHistory();
        context.startActivity(homeIntent);
    }

}
