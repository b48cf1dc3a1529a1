/*
 * Models a multi-select category filter. It holds the SQL that lists the choices, a where
 * template, the loaded categories and the chosen ones, and turns the selection into an SQL
 * condition. clone, clear and update act only on the selection.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.items.Category;

import java.util.ArrayList;
import java.util.List;

public class ListFilterCategory extends ListFilter implements Cloneable {

    protected final String whereTemplate;

    protected final String sql;

    protected List<Category> categories;

    protected List<Category> selectedCategories = new ArrayList<>();

    /**
     * Lets a caller give another type; the three-argument constructor always uses CATEGORY.
     */
    public ListFilterCategory(TYPE type, String title, String whereTemplate, String sql) {
        super(type, title);
        this.whereTemplate = whereTemplate;
        this.sql = sql;
    }

    public ListFilterCategory(String title, String whereTemplate, String sql) {
        super(TYPE.CATEGORY, title);
        this.whereTemplate = whereTemplate;
        this.sql = sql;
    }

    /**
     * Gives the clone its own selection list holding the same Category entries, so ticking a
     * category in the copy leaves the original's selection unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        ListFilterCategory listFilterCategory = (ListFilterCategory) super.clone();

        listFilterCategory.selectedCategories = new ArrayList<>();

        listFilterCategory.selectedCategories.addAll(selectedCategories);

        return listFilterCategory;
    }

    @Override
    public void clear() {
        selectedCategories.clear();
    }

    /**
     * Casts its argument, so it must be a ListFilterCategory. It copies the other filter's
     * selection into this filter's own list instead of sharing it.
     */
    @Override
    public void update(ListFilter filter) {

        ListFilterCategory currentFilter = (ListFilterCategory) filter;

        selectedCategories.clear();

        selectedCategories.addAll(currentFilter.selectedCategories);
    }

    /**
     * Returns an empty string when nothing is selected. Otherwise it joins the ids, doubling
     * single quotes, and puts the result in place of every ":where" in the template after " AND ".
     * For example, ids 3 and O'K with template "(:where)" give " AND (c.id = '3' or c.id =
     * 'O''K')".
     */
    @Override
    public String query() {

        String query = "";

        if(!selectedCategories.isEmpty()) {

            String where = "";

            for(int i = 0 ; i < selectedCategories.size(); i++) {

                Category currentCategory = selectedCategories.get(i);

                // The first id starts the expression, and each later id is added after " or ".
                if(TextUtils.isEmpty(where)) {
                    where = "c.id = '" + currentCategory.getId().replaceAll("'","''") + "'";
                }
                else {
                    where = where + " or c.id = '" + currentCategory.getId().replaceAll("'","''") + "'";
                }
            }

            query = " AND " + whereTemplate.replace(":where", where);
        }

        return query;
    }

    public String getSql() {
        return sql;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getSelectedCategories() {
        return selectedCategories;
    }
}
