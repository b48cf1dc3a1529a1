package com.syrivel.android.core.service.user;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Data the app keeps on the device for the current user.
 */
public class UserService {

    /**
     * Forgets the searches typed on this device (the search_history table of the show database),
     * so the next user is not offered them as suggestions.
     */
    public static void clearSearchHistory(Context context) {
        SQLiteQueryFactory.execSql(context, R.string.sql_search_history_clear);
    }
}
