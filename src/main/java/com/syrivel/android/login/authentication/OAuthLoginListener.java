/*
 * Login request listener for the OAuth flow: on success it shows a localized toast unless silent,
 * posts the login event, and closes the hosting screen when the context is an Activity.
 */
package com.syrivel.android.login.authentication;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.login.infrastructure.AbstractLoginWebRequestListener;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.utils.LoginUtils;

public class OAuthLoginListener extends AbstractLoginWebRequestListener {

    public OAuthLoginListener(LoginListener loginListener, boolean silent, Context context) {
        super(loginListener, silent, context);
    }

    @Override
    protected void onLoginSuccessful() {
        if (!silent) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("login_message_success"), Toast.LENGTH_LONG).show();
        }
        LoginUtils.postLoginEvent();
        // With a non-Activity context, such as the application, nothing is closed.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
