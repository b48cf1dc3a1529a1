/*
 * Wraps another LoginListener so that a successful login first stores the saved push token through
 * DatabaseReader and only then forwards the event; errors are forwarded untouched.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.plugin.pushnotification.DatabaseReader;

public class LoginListenerDecorated implements LoginListener {

	public static final String PUSH_NOTIFICATION_ALIAS = "urban_token";

	private LoginListener decoratedObject;
	private Context context;

	LoginListenerDecorated( Context androidContext, LoginListener loginListener )
	{
		this.context = androidContext;
		this.decoratedObject = loginListener;
	}

	@Override
	public void onSuccess() {

		// The token is read from the global preferences under "urban_token"; the empty default
		// stands for no stored token, in which case nothing is saved. Saving runs before the
		// wrapped listener's onSuccess.
		String token = ContainerPreferencesKt.globalPreference(context).getString(PUSH_NOTIFICATION_ALIAS, "");
		if(!token.isEmpty()) {
			new DatabaseReader(context).onSaveToken(token);
		}

		decoratedObject.onSuccess();
	}

	@Override
	public void onError() {
		decoratedObject.onError();
	}
}
