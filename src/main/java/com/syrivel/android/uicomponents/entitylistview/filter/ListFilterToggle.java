package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * An on/off filter: while on, its where clause is added to the list query.
 */
public class ListFilterToggle extends ListFilter {

    private final String where;

    private final String icon;

    private boolean on;

    public ListFilterToggle(String title, String where, String icon) {
        super(TYPE.TOGGLE, title);
        this.where = where;
        this.icon = icon;
    }

    /**
     * Icon name, or "" when the filter has none.
     */
    public String getIcon() {
        return icon;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    @Override
    public void clear() {
        on = false;
    }

    @Override
    public void update(ListFilter filter) {
        on = ((ListFilterToggle) filter).on;
    }

    @Override
    public String query() {
        return on ? " AND " + where : "";
    }
}
