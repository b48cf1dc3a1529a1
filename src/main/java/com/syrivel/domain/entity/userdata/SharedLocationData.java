package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A location another user shared with this user, stored as user data so the map can route to it.
 * targetId is the share id (the one in "routeToSharedLocation/&lt;id&gt;"); userDataJSON holds the
 * sharer's details (sharer_photo_url, sharer_profile_url) and geolocationJSON the position as sent
 * by the sharer's geolocation system.
 */
public class SharedLocationData extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "shared_location";
    public static final String DATABASE_GROUP_TYPE = "peoplefinder";

    public static final UserDataFactory<SharedLocationData> FACTORY = SharedLocationData::new;

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetId;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType = TargetType.SHARED_LOCATION;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String fullName;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String userDataJSON;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String geolocationJSON;

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserDataJSON() {
        return userDataJSON;
    }

    public void setUserDataJSON(String userDataJSON) {
        this.userDataJSON = userDataJSON;
    }

    public String getGeolocationJSON() {
        return geolocationJSON;
    }

    public void setGeolocationJSON(String geolocationJSON) {
        this.geolocationJSON = geolocationJSON;
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}
