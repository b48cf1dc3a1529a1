package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * One filter of an entity list. Its query() gives the SQL fragment added in place of ":wheres":
 * " AND ..." while the filter is active, "" otherwise. The filter dialog edits clones, and
 * update() copies a clone's state back.
 */
public abstract class ListFilter implements Cloneable {

    public enum TYPE {
        CATEGORY, TOGGLE, CATEGORY_SEPARATOR
    }

    private final TYPE type;

    private final String title;

    public ListFilter(TYPE type, String title) {
        this.type = type;
        this.title = title;
    }

    public TYPE getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Resets the filter to inactive.
     */
    public abstract void clear();

    /**
     * Takes the state of the given filter, a clone of this one.
     */
    public abstract void update(ListFilter filter);

    public abstract String query();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
