package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

public class LoginService {

	/**
	 * Cached after the first creation and never reset here, so later calls keep the provider built
	 * for the edition that was current at that time.
	 */
	private static LoginProvider provider;
	
	/**Creates the login provider for the current edition container
	 * @param context Current application context
	 * @return Edition container's login provider
	 */
	public static LoginProvider createProvider(Context context){
		return PluginAbstractFactory.newLoginProvider().createLoginProvider(context);
	}

	/**Returns the current logged user ID
	 * @return Logged user's ID
	 */
	public static String getLoggedUserId() {
		return LoginDataProvider.INSTANCE.getUserId();
	}

	/**Returns the current logged user Login
	 * @return Logged user's Login
	 */
	public static String getLoggedUserLogin() {
		return LoginDataProvider.INSTANCE.getLoginName();
	}

	/**Returns the current Token
	 * @return Token
	 */
	public static String getToken() {
		return LoginDataProvider.INSTANCE.getToken();
	}

	/**Returns the current logged user Name
	 * @return Logged user's Name
	 */
	public static String getLoggedUserName() {
		return LoginDataProvider.INSTANCE.getUserName();
	}
	
	/**Evaluates whether the current user is logged
	 * @param context Current application context
	 * @return true if user is logged, false if not
	 */
	public static boolean isUserLogged(Context context){
		// Without a current edition the answer is false and no provider gets created.
		if(!ContainerCore.INSTANCE.hasCurrentEdition())
			return false;
		if (provider == null) {
			provider = createProvider(context);
		}
		return provider.isLogged();
	}


}
