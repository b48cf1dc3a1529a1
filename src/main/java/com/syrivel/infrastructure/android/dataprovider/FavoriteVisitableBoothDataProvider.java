/*
 * Serves the map layer's visitable-booth interface by combining booth rows, the exhibitors placed
 * in each booth, and per-exhibitor user data. getVisitableBoothByForeignID and isBoothShortlisted
 * derive a booth's visited and shortlist state from its exhibitors. Marking a booth changes only
 * its shortlisted exhibitors, through FavoriteAndVisitedStrategy. pullAllBooths instead takes
 * visited from the query row and keeps only booths the map can place.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.VisitableShortList;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.VisitedService;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.util.ArrayList;
import java.util.List;

public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    /**
     * Built from the same context in the constructor and used for booth lookups by foreign ID.
     */
    private final IBoothDataProvider boothDataProvider;
    private final Context context;

    public FavoriteVisitableBoothDataProvider(final Context context) {
        this.context = context;
        boothDataProvider = new BoothDataProvider(context);
    }

    @Override
    public List<VisitableBooth> pullAllBooths() {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_not_visited_favorite_booth)
                .applyTemplate(cursor -> {
                    // A booth is kept only when the resolver gives a non-empty position name for
                    // its foreign ID, so booths the map cannot place are dropped; visited is true
                    // only when the column equals 1.
                    MapPositionResolver positionResolver = new MapPositionResolver(context);
                    List<VisitableBooth> result = new ArrayList<>();
                    do {
                        VisitableBooth b = new VisitableBooth(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("number")),
                                cursor.getString(cursor.getColumnIndex("foreignid")),
                                cursor.getString(cursor.getColumnIndex("floorplan")),
                                cursor.getInt(cursor.getColumnIndex("visited")) == 1);
                        if (StringUtils.isNotNullAndNotEmpty(positionResolver
                                .newPositionFromBooth(b.getForeignID()).getPositionName())) {
                            result.add(b);
                        }
                    } while (cursor.moveToNext());
                    return result;
                },
                new ArrayList<>());
    }

    @Override
    public boolean isBoothShortlisted(String foreignBoothId) {
        List<Exhibitor> boothExhibitors = new ExhibitorDataProvider(context).getExhibitorsInBoothID(foreignBoothId);
        boolean result = false;
        for (int i = 0 ; i < boothExhibitors.size() && !result ; i++) {
            Exhibitor exhibitor = boothExhibitors.get(i);
            result = ShortListService.isShortlisted(context, exhibitor.getId(), TargetType.EXHIBITOR);
        }
        return result;
    }

    @Override
    public VisitableBooth getVisitableBoothByForeignID(final String id) {
        // A booth must exist for this ID, since its fields are read below without a null check.
        Booth booth = boothDataProvider.getBoothByForeignID(id);
        List<Exhibitor> boothExhibitors = new ExhibitorDataProvider(context).getExhibitorsInBoothID(id);

        boolean visited = false;
        // Visited becomes true when any exhibitor's stored entry says visited, and the loop stops
        // at the first such exhibitor; no exhibitors leaves it false.
        for(int i = 0 ; i < boothExhibitors.size() && !visited ; i++) {
            Exhibitor exhibitor = boothExhibitors.get(i);
            VisitableShortList visitableShortList = new VisitableShortList();
            UserDataProvider.getEntityByTarget(context, exhibitor.getId(), TargetType.EXHIBITOR, visitableShortList);
            visited = visitableShortList.getVisited();
        }

        return new VisitableBooth(booth.getId(), booth.getNumber(), booth.getForeignID(), booth.getFloorplanName(), visited);
    }

    @Override
    public void markBoothAsVisited(final String boothID) {
        updateVisitableBoothState(boothID, true);
    }

    @Override
    public void markBoothAsUnvisited(final String boothID) {
        updateVisitableBoothState(boothID, false);
    }

    /**
     * Reads the exhibitor's own visited state, not a booth's.
     */
    @Override
    public boolean isVisited(final int exhibitorID) {
        return VisitedService.isVisited(context, exhibitorID, TargetType.EXHIBITOR);
    }

    @Override
    public void markExhibitorAsVisited(final int exhibitorID) {
        setExhibitorVisitedState(exhibitorID,true);
    }

    @Override
    public void markExhibitorAsNotVisited(final int exhibitorID) {
        setExhibitorVisitedState(exhibitorID,false);
    }

    /**
     * Changes only exhibitors whose user data holds the shortlist flag. With two exhibitors in a
     * booth and only one shortlisted, marking the booth visited updates that one and leaves the
     * other as it was.
     */
    private void updateVisitableBoothState(final String boothID, final boolean visited) {
        List<Exhibitor> boothExhibitors = new ExhibitorDataProvider(context).getExhibitorsInBoothID(boothID);

        for(int i = 0 ; i < boothExhibitors.size() ; i++) {
            Exhibitor exhibitor = boothExhibitors.get(i);

            boolean isFavorite = UserDataProvider.containUserData(context,
                    exhibitor.getId(),
                    TargetType.EXHIBITOR,
                    "flag_ex",
                    "shortlist"
            );

            if (isFavorite) {
                setExhibitorVisitedState(exhibitor.getId(), visited);
            }
        }
    }

    /**
     * Passes the ID as text to a strategy for exhibitor targets, which sets or clears the visited
     * state.
     */
    private void setExhibitorVisitedState(final int exhibitorID, final boolean visited) {
        FavoriteAndVisitedStrategy strategy = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);

        if(visited) {
            strategy.setAsVisited(context, String.valueOf(exhibitorID));
        } else {
            strategy.setAsUnvisited(context, String.valueOf(exhibitorID));
        }
    }
}
