package com.syrivel.android.peoplefinder.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * Reads the shared locations stored on this device.
 */
public class UserDataReader {

    private final Context context;

    public UserDataReader(Context context) {
        this.context = context;
    }

    /**
     * Looks the shared location up by its share id; onSuccess gets it, onFail is called when it
     * is not stored yet.
     */
    public void onLoadSharedLocation(String sharedLocationId, UserDataProvider.ResultStrategy<SharedLocationData> resultStrategy) {
        UserDataQuery.newQuery(context)
                .forClass(SharedLocationData.DATABASE_CLASS_TYPE)
                .andGroupName(SharedLocationData.DATABASE_GROUP_TYPE)
                .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                .filter(DataField.ColumnType.TARGET_ID, sharedLocationId)
                .execute(resultStrategy, SharedLocationData.FACTORY);
    }
}
