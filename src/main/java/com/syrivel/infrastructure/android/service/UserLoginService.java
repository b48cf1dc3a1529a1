/*
 * Gives callers one object for reading the current user's locale, login, name, id and token. Only
 * the locale uses the stored context; the other getters read LoginService's static logged-user
 * state.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

public class UserLoginService {

    private Context context;

    /**
     * The constructor is private, so instances come only from this factory, each holding the given
     * context.
     */
    public static UserLoginService fromContext(Context context) {
        return new UserLoginService(context);
    }

    private UserLoginService(Context context) {
        this.context = context;
    }

    public String getUserLocale() {
        return LocaleService.getUserCurrentLocaleAsString(context);
    }

    /**
     * The UDID returned is the logged user's login as LoginService reports it.
     */
    public String getUserUDID() {
        return LoginService.getLoggedUserLogin();
    }

    public String getUserName() {
        return LoginService.getLoggedUserName();
    }

    public String getUserId() {
        return LoginService.getLoggedUserId();
    }

    public String getUserToken() {
        return LoginService.getToken();
    }
}
