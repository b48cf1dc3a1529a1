/*
 * Posts an empty OnPostUpdateTaskEvent on the shared bus once an update is applied; NaoClient
 * reacts while it is registered.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;

import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

public class NaoPostUpdateTask implements PostUpdateTask {
    @Override
    public void onUpdateApplied(Context context) {
        BaseEventBus.post(new OnPostUpdateTaskEvent());
    }
}
