package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.Visited;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

public class VisitedService {

    /**
     * @return true when the user marked the entity as visited (a visited row points at it)
     */
    public static boolean isVisited(Context context, int targetId, TargetType targetType) {
        return UserDataProvider.containUserData(context, targetId, targetType,
                Visited.DATABASE_CLASS_TYPE, Visited.DATABASE_GROUP_TYPE);
    }
}
