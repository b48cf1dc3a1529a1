package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

public class ShortListService {

    /**
     * @return true when the user has the entity in the favorites (a shortlist row points at it)
     */
    public static boolean isShortlisted(Context context, int targetId, TargetType targetType) {
        return UserDataProvider.containUserData(context, targetId, targetType,
                ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE);
    }
}
