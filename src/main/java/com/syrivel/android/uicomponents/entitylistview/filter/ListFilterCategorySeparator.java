/*
 * Takes the filter API only so it can sit in the filter list. clear and update do nothing, and
 * query always returns "", so it never changes the list's SQL.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * A coloured title row between category filters. It filters nothing.
 */
public class ListFilterCategorySeparator extends ListFilter {

    private final String color;

    public ListFilterCategorySeparator(String title, String color) {
        super(TYPE.CATEGORY_SEPARATOR, title);
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void clear() {
    }

    @Override
    public void update(ListFilter filter) {
    }

    @Override
    public String query() {
        return "";
    }
}
