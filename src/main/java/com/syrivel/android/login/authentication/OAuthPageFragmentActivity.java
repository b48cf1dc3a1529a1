/*
 * Page activity for OAuth that reacts to bus events. A login event goes to the parent's handling,
 * while continuing as guest or an edition reset closes the activity.
 */
package com.syrivel.android.login.authentication;

import com.syrivel.atouch.infrastructure.android.application.event.OnContinueAsGuestEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.squareup.otto.Subscribe;

public class OAuthPageFragmentActivity extends PageFragmentActivity {

    @Subscribe
    @Override
    public void onLoginEvent(OnLoginEvent event) {
        super.onLoginEvent(event);
    }

    @Subscribe
    public void OnContinueAsGuestEvent(OnContinueAsGuestEvent event) {
        finish();
    }

    @Subscribe
    @Override
    public void onEditionResetEvent(OnEditionResetEvent event) {
        finish();
    }
}
