/*
 * Article row that takes its displayed name from the title column and adds publication time,
 * author, a read flag and a time text colour. It is never shortlistable, always reports icon index
 * 0 and uses the ARTICLE data type. notificationLogOutRead looks up the article in a local read
 * map, which the article adapter uses instead of the database read flag when no user is logged in.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.android.uicomponents.menu.ActionBarNotificationCounter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Map;

public class Article extends AbstractEntity {


    private static final String PUBLICATION_TIME = "publicationTime";
    private static final String AUTHOR_NAME = "authorName";
    private static final String READ = "read";

    private String publicationTime;

    private String authorName;

    private boolean read;

    private String timeTextColor;
    /**
     * Loaded on first use by notificationLogOutRead and then kept for this instance.
     */
    private Map<String, Boolean> localNotifications;

    public Article(Cursor cursor) {
        super(cursor);

        // The base constructor has already read the name column; the title column replaces it.
        this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        this.publicationTime = SQLiteQueryUtils.getStringFromFieldName(cursor, PUBLICATION_TIME);
        this.authorName = SQLiteQueryUtils.getStringFromFieldName(cursor, AUTHOR_NAME);
        this.read = SQLiteQueryUtils.getBoolean(cursor, READ);
        this.timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, TIME_TEXT_COLOR);
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.ARTICLE;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public void setPublicationTime(String publicationTime) {
        this.publicationTime = publicationTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    /**
     * Checks the id of the entity argument, not this instance. It returns true only when the map
     * holds that id with a true value. With the map {a: true, b: false}, "a" gives true, while "b"
     * or a missing id gives false.
     */
    protected boolean notificationLogOutRead(Context context, Article entity) {
        if (localNotifications == null) {
            localNotifications = ActionBarNotificationCounter.getNotLoggedinArticleList(context);
        }
        boolean localFlag = false;
        for (Map.Entry<String, Boolean> e : localNotifications.entrySet()) {
            if (e.getKey().equals(entity.getId())) {
                if (e.getValue()) {
                    localFlag = true;
                }
            }
        }
        return localFlag;
    }

}
