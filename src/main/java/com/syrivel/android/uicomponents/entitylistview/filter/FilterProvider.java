/*
 * Builds the filter list from a filter definition that an entity list XML node references, fills
 * in category choices by SQL, hands out cloned copies for editing and takes edits back by
 * position. Callers run filterLoad, then filterLoadCategories before any category choices are
 * shown, then copyListFilter and updateListFilter. listFilters is the single master list. Because
 * updates match by index, a copied list must keep the master's order and types.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FilterProvider {

    private List<ListFilter> listFilters = new ArrayList<>();

    public FilterProvider() {

    }

    /**
     * Does nothing when FILTERREF is empty. Each CATEGORYMULTISELECTS child contributes its
     * CATEGORYMULTISELECT and SEPARATOR children in document order, all sharing that block's
     * WHERETEMPLATE. Each TOGGLE child becomes a toggle, and other node names are ignored. The
     * list is not cleared first, so loading twice appends a second set.
     */
    public void filterLoad(Context context, XMLNode entityListNode) {

        try {

            String filterRef = entityListNode.getAttribute(ElementType.FILTERREF.name());

            if (!TextUtils.isEmpty(filterRef)) {

                AppDriverItemReader reader = new AppDriverItemReader();

                //----> Load filter items <category, toggle>:
                XMLNode filterNode = reader.readFilter(context, filterRef);

                List<XMLNode> filterXMLNodes = filterNode.getChildNodes();

                for (XMLNode currentFilterNode : filterXMLNodes) {

                    if (currentFilterNode.getNodeName().equals(ElementType.CATEGORYMULTISELECTS.name())) {

                        //----> Filter category.
                        XMLNode whereTemplateNode = currentFilterNode.getChildNodesByTag(ElementType.WHERETEMPLATE.name()).get(0);

                        String whereTemplate = whereTemplateNode.getContent();

                        List<XMLNode> filterCategoryXMLNodes = currentFilterNode.getChildNodes();

                        for (XMLNode currentCategoryNode : filterCategoryXMLNodes) {

                            if (currentCategoryNode.getNodeName().equals(ElementType.CATEGORYMULTISELECT.name())) {

                                XMLNode sqlNode = currentCategoryNode.getChildNodesByTag(ElementType.SQL.name()).get(0);

                                String sql = sqlNode.getContent();

                                XMLNode currentTitle = currentCategoryNode.getChildNodesByTag(ElementType.TITLE.name()).get(0);

                                String title = currentTitle.getContent();

                                ListFilterCategory category = new ListFilterCategory(title, whereTemplate, sql);

                                listFilters.add(category);
                            }
                            else if(currentCategoryNode.getNodeName().equals(ElementType.SEPARATOR.name())) {

                                //----> Separador.
                                XMLNode currentTitle = currentCategoryNode.getChildNodesByTag(ElementType.TITLE.name()).get(0);

                                String title = currentTitle.getContent();

                                XMLNode colorNode = currentCategoryNode.getChildNodesByTag(ElementType.COLOR.name()).get(0);

                                String color = colorNode.getContent();

                                ListFilterCategorySeparator currentFilter = new ListFilterCategorySeparator(title, color);

                                listFilters.add(currentFilter);
                                //<----
                            }
                        }
                    }
                    else if (currentFilterNode.getNodeName().equals(ElementType.TOGGLE.name())) {

                        //----> Filter toggle.
                        XMLNode title = currentFilterNode.getChildNodesByTag(ElementType.TITLE.name()).get(0);

                        String currentTitle = title.getContent();

                        XMLNode where = currentFilterNode.getChildNodesByTag(ElementType.WHERE.name()).get(0);

                        String whereContent = where.getContent();

                        // ICON is optional. Without it the empty string reaches the adapter, which
                        // shows an invisible icon.
                        String icon = "";

                        if (currentFilterNode.getChildNodesByTag(ElementType.ICON.name()).size() > 0) {

                            XMLNode iconNode = currentFilterNode.getChildNodesByTag(ElementType.ICON.name()).get(0);

                            icon = iconNode.getContent();
                        }

                        ListFilterToggle currentFilter = new ListFilterToggle(currentTitle, whereContent, icon);

                        listFilters.add(currentFilter);
                    }
                }
            }
        } catch (Exception e) {

            // Any exception discards every filter, including those already parsed, so a partly
            // broken definition yields no filters at all.
            listFilters.clear();

            Timber.e(e);
        }
    }

    /**
     * Runs each category filter's SQL and maps the rows to Category objects, replacing any earlier
     * list. Toggles and separators are skipped.
     */
    public void filterLoadCategories(Context context) {

        for(ListFilter item : listFilters) {

            if(item.getType() == ListFilter.TYPE.CATEGORY) {

                ListFilterCategory currentCategoryFilter = (ListFilterCategory) item;

                // Initialize categories from sql.
                List<Category> categories = SQLiteQueryFactory.buildShowDataQuery(context, currentCategoryFilter.getSql()).list(Category::new);

                currentCategoryFilter.setCategories(categories);
            }
        }
    }

    /**
     * Clones every filter into a new list. If a clone throws CloneNotSupportedException, the loop
     * stops, the error is logged at debug level, and the result holds only the filters cloned
     * before it.
     */
    public List<ListFilter> copyListFilter() {

        List<ListFilter> newListFilter = new ArrayList<>();

        try {

            for(ListFilter currentFilter : listFilters) {

                newListFilter.add((ListFilter) currentFilter.clone());
            }

        } catch (CloneNotSupportedException e) {

            Timber.d(e);
        }

        return newListFilter;
    }

    /**
     * Pairs entries by index: the i-th entry of the given list updates the i-th master filter
     * through that filter's update. For a category, this replaces the master's selection with the
     * copy's.
     */
    public void updateListFilter(List<ListFilter> listFilter) {

        for (int i = 0; i < listFilter.size(); i++) {

            ListFilter currentFilter = listFilter.get(i);

            ListFilter originalFilter = listFilters.get(i);

            originalFilter.update(currentFilter);
        }
    }

    public List<ListFilter> getFilters() {
        return listFilters;
    }

    public boolean isEmpty() {
        return listFilters.isEmpty();
    }
}
