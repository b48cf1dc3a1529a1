/*
 * Marks one exhibitor as not visited. The class also serves as the favorite strategy for the
 * exhibitor target type. execute shows a toast, then calls setAsUnvisited with the stored id. The
 * isVisited, setAsVisited and setAsUnvisited methods each create a
 * FavoriteVisitableBoothDataProvider per call and convert the string id to an int.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

public class ExhibitorUnVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {

    private final String exhibitorId;

    /**
     * Package-private, so only code in the command package can create this action.
     */
    ExhibitorUnVisited(String exhibitorId) {
        super(TargetType.EXHIBITOR);
        this.exhibitorId = exhibitorId;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // The toast comes from an Android string resource and is shown before the write, so it
        // appears even if a non-numeric id then makes setAsUnvisited throw.
        Toast.makeText(context, context.getString(R.string.alert_bar_exhibitor_set_not_visited), Toast.LENGTH_SHORT).show();
        setAsUnvisited(context, exhibitorId);
    }

    @Override
    public boolean canBeVisited() {
        // Exhibitors can always be marked visited, whatever their stored state.
        return true;
    }

    @Override
    public boolean isVisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableDataProvider = new FavoriteVisitableBoothDataProvider(context);
        return visitableDataProvider.isVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsVisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider dataProvider = new FavoriteVisitableBoothDataProvider(context);
        dataProvider.markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsUnvisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider provider = new FavoriteVisitableBoothDataProvider(context);
        provider.markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
    }

    private int convertEntityIDToExhibitorID(String entityId) {
        // A non-numeric id throws NumberFormatException, which nothing here catches.
        return Integer.parseInt(entityId);
    }
}
