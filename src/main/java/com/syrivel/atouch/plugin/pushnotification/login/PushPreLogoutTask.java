/*
 * On logout, reads the push token stored under the same key that LoginListenerDecorated uses and
 * asks DatabaseReader to remove it only when it is non-empty; the empty default means no token was
 * stored.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.plugin.pushnotification.DatabaseReader;

public class PushPreLogoutTask implements PreLogoutTask {

    @Override
    public void onLogout(Context context) {
        String token = ContainerPreferencesKt.globalPreference(context).getString(LoginListenerDecorated.PUSH_NOTIFICATION_ALIAS, "");
        if(!token.isEmpty()) {
            new DatabaseReader(context).onRemoveToken(token);
        }
    }
}
