package com.syrivel.android.uicomponents.entitylistview.items;

import java.util.ArrayList;

/**
 * What the data list views need from a row adapter, whether it derives from
 * AbstractRecyclerViewAdapter or not: the rows, paging updates, and the clicked row to refresh on
 * resume.
 */
public interface RecyclerViewAdapterInterface {

    void appendRows(ArrayList<AbstractEntity> rows);

    /**
     * Replaces the rows from fromIndex (inclusive) to toIndex (exclusive) with the given rows.
     */
    void replaceRows(ArrayList<AbstractEntity> rows, int fromIndex, int toIndex);

    void clearRows();

    void deleteRow(String entityId);

    void updateEditedEntity(AbstractEntity entity);

    /**
     * Position of the row with this id, or -1.
     */
    int findItemIndexById(String entityId);

    ArrayList<AbstractEntity> getDataRows();

    String getClickedEntityId();

    boolean requiresUpdateClickedEntityOnResume();

    boolean isNearMeLayout();

    int getLayoutId();

    /**
     * Entity class the rows are read into (built by reflection from a Cursor).
     */
    Class getEntityClass();

    int getItemCount();
}
