/*
 * Resolves a booth ID to a booth record and broadcasts a map route-to intent built from that
 * booth's floorplan name and foreign ID. When no booth matches, it shows a localized failure toast
 * instead and sends nothing. Options are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

class RouteTo implements SmartAction {

    private final String id;

    RouteTo(final String id) {
        this.id = id;
    }

    @Override
    public void execute(final Context context) {
        BoothDataProvider dp = new BoothDataProvider(context);
        // The booth is looked up on every execution. A null result is the not-found case handled
        // by the else branch.
        Booth booth = dp.getBoothByID(id);
        if (booth != null) {
            context.sendBroadcast(
                    MapIntentFactory.buildRouteToBroadcastIntent(
                            context,
                            booth.getFloorplanName(),
                            booth.getForeignID()));
        } else {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
        }
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        this.execute(context);
    }
}
