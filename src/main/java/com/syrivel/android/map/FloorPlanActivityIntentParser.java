/*
 * Reads the floor plan screen's launch extras once, in the constructor, and keeps the results in
 * fields for the getters. Floor, page and booth ids are copied straight from the Bundle. The booth
 * id falls back to a second key when the first is empty. When a shared-location user-data id is
 * present, a user-data query looks up the stored record. On success the record becomes a
 * SharedLocation with a map position, sharer name, local photo filename and profile URL. On
 * failure a localized toast is shown and sharedLocation stays null.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.view.Toaster;

public class FloorPlanActivityIntentParser {

    private Context context;
    private final Bundle intentParams;
    private String floorId;
    private String pageId;
    private String boothId;
    /**
     * Null unless the query's onSuccess ran and the record converted to a position other than
     * MapPosition.NULL.
     */
    private SharedLocation sharedLocation;

    public FloorPlanActivityIntentParser(Context context, Bundle intentParams) {
        this.context = context;
        this.intentParams = intentParams;
        floorId = intentParams.getString("FLOORPLAN_NAME");
        pageId = intentParams.getString("PAGE_KEY");
        boothId = intentParams.getString("targetParameterValue");
        if (TextUtils.isEmpty(boothId)) {
            // Fall back to the older booth extra
            boothId = intentParams.getString("ROUTE_TO_BOOTH");
        }
        // Runs last because it reads intentParams and context, which are assigned above.
        parseSharedLocation();
    }

    public String getFloorId() {
        return floorId;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Null and empty string both count as no booth.
     */
    public boolean hasBoothId() {
        return !TextUtils.isEmpty(boothId);
    }

    public SharedLocation getSharedLocation() {
        return sharedLocation;
    }

    /**
     * False whenever no id extra was given, the query failed, or the converted position was
     * MapPosition.NULL.
     */
    public boolean hasSharedLocation() {
        return sharedLocation != null;
    }

    private void parseSharedLocation() {
        String sharedLocationUserDataId = intentParams.getString("ROUTE_TO_SHARED_LOCATION");

        // A null or empty id skips the query entirely.
        if (!TextUtils.isEmpty(sharedLocationUserDataId)) {
            SharedLocationData userData = new SharedLocationData();
            // Matches records of the SharedLocationData class and group whose target type is
            // SHARED_LOCATION and whose target id equals the extra. Results are built through
            // SharedLocationData.FACTORY.
            UserDataQuery.newQuery(context)
                    .forClass(userData.getClassType())
                    .andGroupName(userData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, sharedLocationUserDataId)
                    .execute(new UserDataProvider.ResultStrategy<SharedLocationData>() {
                                 @Override
                                 public void onSuccess(SharedLocationData item) {
                                     // Conversion can return null, so a successful query may still
                                     // leave hasSharedLocation false.
                                     sharedLocation = createRouteToSharedLocation(item);
                                 }

                                 @Override
                                 public void onFail() {
                                     Toaster.newFailedMessage(context,
                                             ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation"))
                                             .show();
                                 }
                             },
                            SharedLocationData.FACTORY);
        }
    }

    private SharedLocation createRouteToSharedLocation(SharedLocationData sharedLocationData) {
        SharedLocation sharedLocation = null;
        MapPosition position = SharedLocationUtils.newFactory().newConverter(this.context).fromData(sharedLocationData);
        // A record whose converted position equals MapPosition.NULL yields no SharedLocation, and
        // the method returns null.
        if (position.notEquals(MapPosition.NULL)) {
            String userDataJson = sharedLocationData.getUserDataJSON();

            String photoUrl = JSONUtils.getFieldFromJSON(userDataJson, "sharer_photo_url");
            String photoFilename = Constants.EMPTY_STRING;
            // The local name is the shared-location folder name joined with the MD5 hash of the
            // URL, so the same URL always maps to the same file. Without a URL the filename stays
            // empty.
            if (!TextUtils.isEmpty(photoUrl)) {
                photoFilename = FileUtil.concatFileName(context.getString(R.string.shared_location_folder_name),
                        HashUtil.hashMD5(photoUrl));
            }
            String profileUrl = JSONUtils.getFieldFromJSON(userDataJson, "sharer_profile_url");

            sharedLocation = new SharedLocation(position, sharedLocationData.getFullName(), photoFilename, profileUrl);
        }

        return sharedLocation;
    }
}
