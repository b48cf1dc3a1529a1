package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;

/**
 * Asks for a full user data sync while a user is logged in. Unforced requests are dropped by
 * UserDataService when the last full sync is recent.
 */
public class FullUserDataSyncChecker {

    private static final FullUserDataSyncChecker INSTANCE = new FullUserDataSyncChecker();

    private FullUserDataSyncChecker() {
    }

    public static FullUserDataSyncChecker getInstance() {
        return INSTANCE;
    }

    public void check(Context context, boolean force) {
        if (LoginService.isUserLogged(context)) {
            UserDataService.buildFullSync(context, force, "FullUserDataSyncChecker.check");
        }
    }
}
