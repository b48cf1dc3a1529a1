package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.util.HashMap;

/**
 * Toggles the shortlist mark of the entity named by the link's type and id parameters, after
 * login, as the toolbar's star does. The id must be a decimal int.
 */
class AddToShortList implements SmartAction {

    private final String params;

    AddToShortList(String params) {
        this.params = params;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle bundle) {
        HashMap<String, String> parameters = SmartActionURLParser.parseParametersPutStandardID(params);
        final String targetId = parameters.get("id");
        final FavoriteAndVisitedStrategy strategy =
                new FavoriteAndVisitedStrategy(TargetType.fromString(parameters.get("type")));

        // Nothing changes until login succeeds; a failed login drops the action.
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                if (strategy.isShortlisted(context, targetId)) {
                    strategy.unShortList(context, targetId);
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unfavorite"), Toast.LENGTH_SHORT).show();
                } else {
                    strategy.shortList(context, targetId);
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_favorite"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
