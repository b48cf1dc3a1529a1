package com.syrivel.android.peoplefinder;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivel.android.peoplefinder.receiver.RequestLocationBroadcastReceiver;
import com.syrivel.android.peoplefinder.receiver.ShareLocationBroadcastReceiver;
import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;

public class PeopleFinderStartupTask implements BroadcastReceiverStartupTask {

    @Override
    public void run(Context context) {

        //Register the broadcast receiver which is called to share location
        ShareLocationBroadcastReceiver shareLocationBroadcastReceiver = new ShareLocationBroadcastReceiver();
        IntentFilter shareLocationIntentFilter = new IntentFilter("com.syrivel.android.peoplefinder.SHARE_LOCATION");
        // Local registration: only broadcasts sent through LocalBroadcastManager in this process
        // reach this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(shareLocationBroadcastReceiver, shareLocationIntentFilter);

        //Register the broadcast receiver which is called to request location
        RequestLocationBroadcastReceiver requestLocationBroadcastReceiver = new RequestLocationBroadcastReceiver();
        IntentFilter requestLocationIntentFilter = new IntentFilter("com.syrivel.android.peoplefinder.REQUEST_LOCATION");
        // Registered on the context, not locally, so it gets ordinary sendBroadcast broadcasts
        // with this action from this app; LocalBroadcastManager broadcasts don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(requestLocationBroadcastReceiver, requestLocationIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(requestLocationBroadcastReceiver, requestLocationIntentFilter);
        }

    }
}
