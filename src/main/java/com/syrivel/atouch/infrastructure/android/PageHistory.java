/*
 * A page id and entity id pair; null values become empty strings, and equality compares both
 * fields ignoring case.
 */
package com.syrivel.atouch.infrastructure.android;

public class PageHistory {
    public String pageId;
    public String entityId;

    public PageHistory(String pageId, String entityId) {
        super();

        entityId = (entityId == null ? "" : entityId);
        pageId = (pageId == null ? "" : pageId);

        this.pageId = pageId;
        this.entityId = entityId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PageHistory)) {
            return false;
        }

        PageHistory pg = (PageHistory) obj;
        // For example, ("Home", "x") equals ("HOME", "X").
        return this.pageId.equalsIgnoreCase(pg.pageId) &&
                this.entityId.equalsIgnoreCase(pg.entityId);

    }
}
