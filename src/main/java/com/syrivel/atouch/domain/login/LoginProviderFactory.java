/*
 * Creates a LoginProvider from an Android context.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;

public interface LoginProviderFactory {

    LoginProvider createLoginProvider(Context context);

}
