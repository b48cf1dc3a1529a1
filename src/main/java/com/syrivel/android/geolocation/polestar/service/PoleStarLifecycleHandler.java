/*
 * Ties the NaoClient's lifetime to edition events on the shared bus. An edition init creates a
 * client only if none exists, so repeated init events reuse it. A reset stops the client and drops
 * it.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionInitEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.squareup.otto.Subscribe;

public class PoleStarLifecycleHandler implements ApplicationEventListener
{
    private Context context;
    private NaoClient naoClient;

    @Override
    public void registerTo(Context context)
    {
        this.context = context;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onEditionInitEvent(OnEditionInitEvent onEditionInitEvent)
    {
        if (naoClient == null)
        {
            naoClient = new NaoClient(context);
        }
    }

    @Subscribe
    public void OnEditionResetEvent(OnEditionResetEvent onEditionResetEvent)
    {
        if (naoClient != null)
        {
            naoClient.stop();
            // Nulling the field lets the next edition init build a fresh client.
            naoClient = null;
        }
    }
}
