package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

/**
 * Logs the user out the way the menu does: user data is synchronized first, then the user is
 * logged out and the home page opens.
 */
class DoLogOut implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        new LogoutUtils(context, null).beginLogout();
    }
}
