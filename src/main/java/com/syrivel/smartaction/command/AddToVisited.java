/*
 * Toggles the visited state of an item named in the smart action parameters once the user is
 * logged in. execute parses the parameters for "type" and "id" and builds an anonymous favorite
 * strategy for that type. It then calls LoginDSL.login, and the success callback flips the stored
 * state. The strategy's visited methods always go through the exhibitor methods of
 * FavoriteVisitableBoothDataProvider, whatever type was parsed.
 */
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
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

import java.util.HashMap;

public class AddToVisited implements SmartAction {

    private final String params;

    public AddToVisited(String navigationData) {
        this.params = navigationData;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle bundle) {
        HashMap<String, String> parseParameters = SmartActionURLParser.parseParametersPutStandardID(params);
        final TargetType targetType = TargetType.fromString(parseParameters.get("type"));
        // May be null when the parameters lack "id". Integer.parseInt then throws
        // NumberFormatException inside the login callback.
        final String target_id = parseParameters.get("id");

        // The parsed target type goes only to the strategy's constructor. The overrides below
        // never look at it.
        final AddTargetItemToFavoriteStrategy strategy = new AddTargetItemToFavoriteStrategy(targetType) {
            @Override
            public boolean isVisited(Context context, String entityId) {
                FavoriteVisitableBoothDataProvider visitableDataProvider = new FavoriteVisitableBoothDataProvider(context);

                return visitableDataProvider.isVisited(convertEntityIDToExhibitorID(entityId));
            }

            @Override
            public void setAsVisited(Context context, String entityId) {
                FavoriteVisitableBoothDataProvider dataProvider = new FavoriteVisitableBoothDataProvider(context);

                dataProvider.markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
                // Each toggle shows a localized confirmation after the write, so the message
                // matches the new state.
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_visited"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void setAsUnvisited(Context context, String entityId) {
                FavoriteVisitableBoothDataProvider provider = new FavoriteVisitableBoothDataProvider(context);

                provider.markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unvisited"), Toast.LENGTH_SHORT).show();
            }

            private int convertEntityIDToExhibitorID(String entityId) {
                // Ids must be plain decimal integers: "12" maps to exhibitor 12, and anything else
                // throws.
                return Integer.parseInt(entityId);
            }

            @Override
            public boolean canBeVisited() {
                return true;
            }
        };

        // The toggle runs only on successful login. onError is empty, so a failed login changes
        // nothing and shows no message.
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                // Reads the current state first. A visited item becomes unvisited, and an
                // unvisited one becomes visited.
                if (strategy.isVisited(context, target_id)) {
                    strategy.setAsUnvisited(context, target_id);
                } else {
                    strategy.setAsVisited(context, target_id);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
