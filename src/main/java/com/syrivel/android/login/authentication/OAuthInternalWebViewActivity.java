package com.syrivel.android.login.authentication;

import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.squareup.otto.Subscribe;

/**
 * Web view of the OAuth provider's page (extra targetParameterValue). The provider ends the flow by
 * redirecting to an edition-code or scheme URL, which the parent class hands on as a smart action
 * (endoauthflow). The activity closes when that flow ends, and on close it tells the waiting login
 * flow, which reports an error if the user is still not logged in (e.g. after Back).
 */
public class OAuthInternalWebViewActivity extends InternalWebViewActivity {

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(AuthenticationBroadcastReceiver.createAuthenticationWebViewFinishIntent());
    }
}
