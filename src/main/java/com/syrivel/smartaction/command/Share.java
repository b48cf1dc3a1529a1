/*
 * Loads the page XML for the stored page ID, turns it into a share intent and starts that intent
 * as an activity. Any exception thrown while loading, building or starting is caught and reported
 * as a localized failure toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.command.share.ShareIntentBuilder;

class Share implements SmartAction {

    private final String pageId;

    public Share(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void execute(final Context context) {
        try {
            Intent shareIntent = ShareIntentBuilder.buildByShareNode(context, new PageLoaderFacade(context).loadPageXml(pageId));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context without FLAG_ACTIVITY_NEW_TASK throws.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        } catch (Exception ex) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
        }
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        execute(context);
    }
}
