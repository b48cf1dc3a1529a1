/*
 * Holds the four strings describing one tab. It is built only through newPageInfo, as the
 * constructor is private. No value is checked, so any of them may be null.
 */
package com.syrivel.infrastructure.android.view.fragment;

/**
 * One tab of a slideView: the fragment id, the page it loads, its parameter and its title.
 */
public class PageInfo {

    private final String id;
    private final String pageName;
    private final String parameter;
    private final String title;

    private PageInfo(String id, String pageName, String parameter, String title) {
        this.id = id;
        this.pageName = pageName;
        this.parameter = parameter;
        this.title = title;
    }

    /**
     * Arguments follow the getter order: id, pageName, parameter, title.
     */
    public static PageInfo newPageInfo(String id, String pageName, String parameter, String title) {
        return new PageInfo(id, pageName, parameter, title);
    }

    public String getId() {
        return id;
    }

    public String getPageName() {
        return pageName;
    }

    public String getParameter() {
        return parameter;
    }

    public String getTitle() {
        return title;
    }
}
