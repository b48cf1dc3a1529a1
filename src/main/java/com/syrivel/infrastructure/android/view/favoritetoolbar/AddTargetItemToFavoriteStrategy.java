/*
 * Maps the toolbar's note and shortlist queries and actions for one TargetType onto
 * UserDataProvider. Every lookup, insert and delete is keyed by the entity id parsed as an int
 * plus the type given at construction. Removing from the shortlist also sends a statistic from the
 * current page, while adding sends none.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Shortlist and note state of entities of one target type, kept in the user data. How an entity
 * is marked visited is left to subclasses. Entity ids must be decimal ints.
 */
public abstract class AddTargetItemToFavoriteStrategy implements IFavoriteToolbarStrategy {

    /**
     * Origin recorded on every shortlist entry this class creates.
     */
    private static final String ORIGIN = "regular";

    private final TargetType targetType;

    public AddTargetItemToFavoriteStrategy(TargetType targetType) {
        this.targetType = targetType;
    }

    public abstract boolean isVisited(Context context, String entityId);

    public abstract void setAsVisited(Context context, String entityId);

    public abstract void setAsUnvisited(Context context, String entityId);

    public abstract boolean canBeVisited();

    @Override
    public boolean isAnnotated(Context context, String entityId) {
        // An id such as "12a" or "" throws NumberFormatException from parseInt before any lookup
        // runs.
        return UserDataProvider.containUserData(context, Integer.parseInt(entityId), targetType, new UserNote());
    }

    public boolean isShortlisted(Context context, String entityId) {
        return UserDataProvider.containUserData(context, Integer.parseInt(entityId), targetType,
                ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE);
    }

    public void shortList(Context context, String entityId) {
        UserDataProvider.insert(context, new ShortList(Integer.parseInt(entityId), targetType, ORIGIN));
    }

    public void unShortList(Context context, String entityId) {
        // Deletes by id and the type's string form, with the same class and group types that
        // isShortlisted looks for.
        UserDataProvider.delete(context, Integer.valueOf(Integer.parseInt(entityId)),
                targetType.toString(), ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE);

        // Sent after the delete whatever it removed, with the id in its original string form.
        StatisticSender.sendFromCurrentPage(context, EventStatType.REMOVE_FROM_SHORT_LIST,
                targetType.toString(), entityId);
    }
}
