/*
 * Shares a map position with one target user off the main thread, then shows a success or failure
 * toast. The request object comes from ShareServiceFactory. The outcome is read back from its
 * success flag after the shared-location object has used it.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.peoplefinder.service.ShareLocationRequest;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationAsyncTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private MapPosition position;

    public ShareLocationAsyncTask(Context context, MapPosition position) {
        this.context = context;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(String... targetIds) {
        // Only the first ID is used. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String targetID = targetIds[0];
        ShareLocationRequest shareLocationRequest = ShareServiceFactory.newShareLocationRequest(context, targetID);
        SharedLocationUtils.newFactory().newSharedLocation(position).share(context, shareLocationRequest);
        // If the request was never sent, or its send failed, this flag is still false.
        return shareLocationRequest.hasBeenSuccessfullySend();
    }

    @Override
    protected void onPostExecute(Boolean shareSuccessful) {
        // Runs on the main thread, so the toast can be shown here directly.
        if (shareSuccessful) {
            Toaster.newInfoToast(
                    context, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_success_message")
            ).show();
        } else {
            Toaster.newFailedMessage(
                    context, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_error_message")
            ).show();
        }
    }
}
