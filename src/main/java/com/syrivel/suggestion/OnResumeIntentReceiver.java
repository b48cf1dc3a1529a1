/*
 * Receives a broadcast and answers it by sending another broadcast that asks the app to open the
 * suggestion page, so receiving an intent leads straight to page navigation.
 */
package com.syrivel.suggestion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OnResumeIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(newOpenSuggestionPageIntent(context));
    }

    private Intent newOpenSuggestionPageIntent(Context context) {
        // The smart action string is the open-page action, a slash, then the suggestion page id
        // read from string resources.
        return NavigationIntentFactory.newSmartActionIntent(SmartActionType.OPEN_PAGE.action() + "/" + context.getString(R.string.suggestion_page_id), context);
    }
}
