/*
 * Removes an entity from the user's shortlist when a user is logged in. It deletes the matching
 * user-data record by numeric id, target type name and fixed flag and list names, then confirms
 * with a toast. Without a login it shows a long login-required toast and changes nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

class UnShortListEntity implements SmartAction {

    private final String entityId;
    private final TargetType targetType;

    UnShortListEntity(final String entityId, final TargetType targetType) {
        this.entityId = entityId;
        this.targetType = targetType;
    }

    @Override
    public void execute(final Context context) {
        if (LoginService.isUserLogged(context)) {
            // Unlike ShortListEntity, the id is not checked at construction. It must parse as an
            // int here, or parseInt throws NumberFormatException.
            final int targetId = Integer.parseInt(entityId);
            UserDataProvider.delete(context, targetId, targetType.toString(), "flag_ex", "shortlist");
            android.widget.Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unfavorite"), android.widget.Toast.LENGTH_SHORT).show();
        } else {
            android.widget.Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("login_required"), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(final Context context, final Bundle options) {
        execute(context);
    }
}
