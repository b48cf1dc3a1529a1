/*
 * Opens the map on the exhibit hall that holds a booth. The booth id comes from the action's
 * parameter string. Two SQL lookups keyed by that id give the hall id, which picks the map page,
 * and a foreign object id, which is logged as a view-booth statistic and passed as the map's
 * target. If the id is missing or no hall is found, a localized failure toast is shown and nothing
 * is logged or opened.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Map;

public class ViewBooth implements SmartAction {

    /**
     * Raw parameter string, parsed anew on each execute call.
     */
    private final String parameters;

    public ViewBooth(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        Map<String, String> smartActionParameters =
                SmartActionURLParser.parseParametersPutStandardID(parameters);
        String id = smartActionParameters.get("id");
        String entityId = smartActionParameters.get("entityId");

        // A null or empty id ends here with a toast, and no query runs.
        if (TextUtils.isEmpty(id)) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("map_cannot_find_booth"))
                    .show();
            return;
        }

        // Keeps the booth id, because id is overwritten by the second lookup and both queries must
        // bind the booth id.
        final String boothId = id;
        String hallsId = SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_select_booth_exhibithallid)
                .addStringParam(":id", boothId)
                .execForString();
        // No hall means there is no map page to open, so no statistic is sent and no activity is
        // started.
        if (TextUtils.isEmpty(hallsId)) {
            Toaster.newFailedMessage(context,
                    ResourceUtils.INSTANCE.getLocalizedString("map_cannot_find_exhibitor_hall"))
                    .show();
            return;
        }
        // The hall id is appended with no separator: hall 12 gives the open-map action string
        // followed directly by 12.
        String pageKey = SmartActionType.OPEN_MAP.action() + hallsId;
        // From here id holds the booth's foreign object id rather than the booth id, and this is
        // the value the map is told to target.
        id = SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_select_booth_foreignobjectid)
                .addStringParam(":id", boothId)
                .execForString();

        sendViewBoothStatistics(context, id, entityId);

        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent = MapIntentFactory.buildGoToMapIntent(context, intent, pageKey);
        intent.putExtra("targetParameterName", "id");
        intent.putExtra("targetParameterValue", id);
        intent.putExtra("PAGE_KEY", pageKey);
        intent.putExtra("com.syrivel.intent.STICKY", true);
        context.startActivity(intent);
    }

    private static void sendViewBoothStatistics(Context context, String foreignObjectId, String entityId) {
        StatisticSender.sendFromCurrentPage(context,
                EventStatType.VIEW_BOOTH,
                foreignObjectId,
                entityId
        );
    }
}
