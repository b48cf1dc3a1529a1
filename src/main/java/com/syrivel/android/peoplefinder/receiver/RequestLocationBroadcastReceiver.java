/*
 * Handles a broadcast that names a target user by loading the last stored map position and sharing
 * it with that user. The position is relabelled with the localized "my position" string, and the
 * network work is handed to ShareLocationAsyncTask.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.peoplefinder.task.ShareLocationAsyncTask;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;

public class RequestLocationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String targetUserID = intent.getStringExtra("TargetUserID");

        // The stored position supplies only the coordinates and floor plan. The label is replaced
        // below so the recipient sees the localized "my position" text.
        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.INSTANCE.load();
        MapPosition position = MapPosition.newPosition(
                geolocationPosition.getX(),
                geolocationPosition.getY(),
                geolocationPosition.getFloorplan(),
                ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button")
                );
        // The target ID is passed as the task's single execute argument. If the extra is missing
        // it arrives as null, because no check is made here.
        new ShareLocationAsyncTask(context, position).execute(targetUserID);
    }
}
