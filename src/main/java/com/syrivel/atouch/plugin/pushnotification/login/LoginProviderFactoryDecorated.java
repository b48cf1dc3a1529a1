/*
 * Wraps a LoginProviderFactory: the wrapped factory still creates each LoginProvider, and this
 * class returns that provider inside a LoginDecorated built with the same context, adding one
 * layer around every provider it hands out.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.login.LoginProviderFactoryDecorator;

class LoginProviderFactoryDecorated implements LoginProviderFactoryDecorator {

	private final LoginProviderFactory decoratedObjectFactory;

	LoginProviderFactoryDecorated( LoginProviderFactory loginProviderFactory )
	{
		decoratedObjectFactory = loginProviderFactory;
	}

	@Override
	public LoginProvider createLoginProvider( Context context )
	{
		LoginProvider loginProvider = decoratedObjectFactory.createLoginProvider( context );
		return new LoginDecorated( loginProvider, context );
	}

}
