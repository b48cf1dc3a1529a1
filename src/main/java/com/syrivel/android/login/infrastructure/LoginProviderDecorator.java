/*
 * Wraps another LoginProvider and passes every call to it unchanged, with extra steps only on
 * logout. After the wrapped provider logs out, the search history is cleared and the last full
 * synchronisation time is set to 0.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.UserService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

public class LoginProviderDecorator implements LoginProvider {

    /**
     * Receives every call. This class keeps no login state of its own, so isLogged and canAccess
     * reflect only the wrapped provider.
     */
    private LoginProvider decoratedProvider;
    private Context context;

    public LoginProviderDecorator(LoginProvider decoratedProvider, Context context) {
        this.decoratedProvider = decoratedProvider;
        this.context = context;
    }

    @Override
    public void login(LoginListener listener) {
        decoratedProvider.login(listener);
    }

    @Override
    public void refresh(LoginListener listener) {
        decoratedProvider.refresh(listener);
    }

    @Override
    public void startOAuthFlow(String providerId) {
        decoratedProvider.startOAuthFlow(providerId);
    }

    @Override
    public void endOAuthFlow(String providerId, String token) {
        decoratedProvider.endOAuthFlow(providerId, token);
    }

    @Override
    public void doAutoLoginRegister(String email) {
        decoratedProvider.doAutoLoginRegister(email);
    }

    @Override
    public void logout() {
        decoratedProvider.logout();
        // These cleanup steps run only after the wrapped logout has returned. If it throws,
        // neither runs.
        UserService.clearSearchHistory(context);
        EditionPreferences.INSTANCE.setLastFullSynchronisationTime(0L);
    }

    @Override
    public boolean isLogged() {
        return decoratedProvider.isLogged();
    }

    @Override
    public boolean canAccess(String[] roles) {
        return decoratedProvider.canAccess(roles);
    }
}
