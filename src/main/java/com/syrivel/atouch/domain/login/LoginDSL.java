/*
 * Chooses how to log in. A provider that is already logged in with a valid credential succeeds at
 * once, one needing refresh is refreshed, and any other credential state forces a logout. A
 * provider not logged in starts a fresh login.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class LoginDSL {

    public static void login(Context context, LoginListener loginListener) {
        LoginProvider provider = LoginService.createProvider(context);

        if (provider.isLogged()) {
            switch (LoginDataProvider.INSTANCE.getCredentialState()) {
                case "VALID_CREDENTIAL":
                    loginListener.onSuccess();
                    break;
                case "REFRESH_CREDENTIAL":
                    provider.refresh(loginListener);
                    break;
                default:
                    // In this branch the listener is never called.
                    LogoutUtils.forceLogout(context);
            }
        } else {
            provider.login(loginListener);
        }

    }
}
