package com.syrivel.infrastructure.android.view.map.utils;

/**
 * One end of a route chosen in the way-finding screen: a booth, or a user's shared location when
 * photo and profile URL are set.
 */
public class BoothSelection {

    private final String foreignId;
    private final String name;
    private final String locationPhoto;
    private final String locationProfileURL;

    public BoothSelection(String foreignId, String name, String locationPhoto, String locationProfileURL) {
        this.foreignId = foreignId;
        this.name = name;
        this.locationPhoto = locationPhoto;
        this.locationProfileURL = locationProfileURL;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getName() {
        return name;
    }

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public String getLocationProfileURL() {
        return locationProfileURL;
    }
}
