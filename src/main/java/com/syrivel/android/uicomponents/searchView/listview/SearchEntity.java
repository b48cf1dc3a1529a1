package com.syrivel.android.uicomponents.searchView.listview;

import android.database.Cursor;

import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions.SearchObjectOfInterest;

/**
 * One search result (exhibitor, session or booth): its database id, name, description, logo and
 * the database id of its booth. Fields not given are null.
 */
public class SearchEntity {

    private String id;
    private String name;
    private String description;
    private String logoPath;
    private String boothId;
    private SearchObjectOfInterest entityType;

    /**
     * Empty entity, e.g. a search suggestion that only has a name.
     */
    public SearchEntity() {
    }

    /**
     * Reads the cursor's current row: columns id, name, description, logo and booth_id. Missing
     * columns leave their field null.
     */
    public SearchEntity(Cursor cursor, SearchObjectOfInterest entityType) {
        this.id = getString(cursor, "id");
        this.name = getString(cursor, "name");
        this.description = getString(cursor, "description");
        this.logoPath = getString(cursor, "logo");
        this.boothId = getString(cursor, "booth_id");
        this.entityType = entityType;
    }

    public SearchEntity(String boothId, String name, String id, SearchObjectOfInterest entityType) {
        this.boothId = boothId;
        this.name = name;
        this.id = id;
        this.entityType = entityType;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getBoothId() {
        return boothId;
    }

    public SearchObjectOfInterest getEntityType() {
        return entityType;
    }
}
