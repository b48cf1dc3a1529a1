/*
 * Creates the OAuth login provider for a context and wraps it in a LoginProviderDecorator, so
 * callers get the decorated provider rather than the bare one.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.android.login.infrastructure.LoginProviderDecorator;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;

public class OAuthLoginProviderFactory implements LoginProviderFactory {
    @Override
    public LoginProvider createLoginProvider(Context context) {
        return new LoginProviderDecorator(new OAuthLoginProvider(context), context);
    }
}
