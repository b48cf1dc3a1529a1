/*
 * Navigates to a page described by a smart-action URL string, and skips the jump when that page
 * and item are already showing. The URL is parsed for a page name, an optional id and an optional
 * tabid. The main page goes to GoToHome so its home handling runs; any other page is reached by
 * broadcasting a go-to-page-tab intent that carries the caller's options.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.PageHistory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class OpenPage implements SmartAction {

    private final String pageID;

    OpenPage(String pageID) {
        this.pageID = pageID;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle options) {
        // Null options become an empty Bundle, so both GoToHome and putExtras receive a non-null
        // bundle.
        if (options == null) {
            options = new Bundle();
        }
        SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(pageID);
        String page = smartActionURL.getSmartActionName();
        String pageItem =  SmartActionURLParser.splitUrl(pageID).get("id");
        String tabId = smartActionURL.getParams().getOptional().get("tabid");

        ATouchApplication application = ATouchApplication.getInstance(context);
        PageHistory currentPage = application.getCurrentPage();
        PageHistory target = new PageHistory(page, pageItem);
        // Navigation is skipped only when the target page and item equal the current page and no
        // tab id is given. A non-empty tab id forces navigation even to the same page.
        if (!target.equals(currentPage) || StringUtils.isNotNullAndNotEmpty(tabId)) {
            if (page.equals(context.getString(R.string.main_page_id))) {
                //Navigate into Home and be sure that code to be done when "home" is clicked is executed.
                GoToHome home = new GoToHome(page, tabId);
                home.execute(context, options);
            } else {
                Intent goToPageTabIntent = NavigationIntentFactory.buildGoToPageTabIntent(context, page, tabId);
                goToPageTabIntent.putExtras(options);
                // When the URL has an id, the receiver is told which parameter to target. For
                // example, id 7 sends targetParameterName "id" and targetParameterValue "7", and
                // the intent is also marked sticky.
                if (SmartActionURLParser.splitUrl(pageID).containsKey("id")) {
                    goToPageTabIntent.putExtra("targetParameterName", "id");
                    goToPageTabIntent.putExtra("targetParameterValue", SmartActionURLParser.splitUrl(pageID).get("id"));
                    goToPageTabIntent.putExtra("com.syrivel.intent.STICKY", true);
                }
                context.sendBroadcast(goToPageTabIntent);
            }
        }
    }

}
