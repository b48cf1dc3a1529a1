/*
 * Wraps a LoginProvider so that only login and refresh swap the caller's listener for a
 * LoginListenerDecorated built with the stored Context. Every other method passes its arguments
 * and result through unchanged.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

/**
 * Forwards every call to the wrapped provider. Login and refresh get a LoginListenerDecorated, so
 * the push token is saved for the user once the login succeeds.
 */
class LoginDecorated implements LoginProvider {

	/**
	 * The wrapped provider, which every call ends up reaching.
	 */
	private final LoginProvider decoratedObject;
	/**
	 * Used only to build the LoginListenerDecorated of each login or refresh.
	 */
	private final Context context;

	/**
	 * Decorator only picks one-argument constructors, so this class has to be built directly with
	 * both values.
	 */
	LoginDecorated( LoginProvider loginProvider, Context context )
	{
		this.decoratedObject = loginProvider;
		this.context = context;
	}

	@Override
	public void login( LoginListener listener ) {
		// A new wrapper is made on each call, and the provider reports its outcome to that wrapper
		// rather than to the caller's listener.
		decoratedObject.login( new LoginListenerDecorated( context, listener ) );
	}

	@Override
	public void refresh( LoginListener listener ) {
		decoratedObject.refresh( new LoginListenerDecorated( context, listener ) );
	}

	@Override
	public void startOAuthFlow( String providerId ) {
		decoratedObject.startOAuthFlow( providerId );
	}

	@Override
	public void endOAuthFlow( String token, String providerId ) {
		// The token and provider id pass through untouched; no push token is saved on this path.
		decoratedObject.endOAuthFlow( token, providerId );
	}

	@Override
	public void doAutoLoginRegister( String sessionKey ) {
		decoratedObject.doAutoLoginRegister( sessionKey );
	}

	@Override
	public void logout() {
		decoratedObject.logout();
	}

	@Override
	public boolean isLogged() {
		return decoratedObject.isLogged();
	}

	@Override
	public boolean canAccess( String[] profiles ) {
		return decoratedObject.canAccess( profiles );
	}
}
