/*
 * Reads every splash screen row from the local SQLite database through a query loaded from a
 * string resource. Each cursor row becomes a Splashscreen object.
 */
package com.syrivel.infrastructure.android.activity.splashscreen;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenDao {

    private Context context;

    public SplashScreenDao(Context context) {
        this.context = context;
    }

    /**
     * Reads the cursor's current row. Column names differ from the property names (close_delay to
     * delay, sequence to order), and is_random counts as true only when it equals 1.
     */
    private Splashscreen castResultToSplashscreen(Cursor result) {
        Splashscreen splashscreen = new Splashscreen();
        splashscreen.setId(result.getInt(result.getColumnIndex("id")));
        splashscreen.setFilename(result.getString(result.getColumnIndex("filename")));
        splashscreen.setDelay(result.getInt(result.getColumnIndex("close_delay")));
        splashscreen.setOrder(result.getInt(result.getColumnIndex("sequence")));
        splashscreen.setWeight(result.getInt(result.getColumnIndex("weight")));
        splashscreen.setRandom(result.getInt(result.getColumnIndex("is_random")) == 1);
        return splashscreen;
    }

    public List<Splashscreen> fetchAllSplashscreen() {
        return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_all_splashscreen)
            .applyTemplate(selectQuery -> {
                List<Splashscreen> splashscreenList = new ArrayList<>();
                // The do-while reads the current row before advancing, so it relies on the cursor
                // already sitting on the first row when the lambda gets it.
                do {
                    splashscreenList.add(castResultToSplashscreen(selectQuery));
                }
                while (selectQuery.moveToNext());
                // The cursor is closed inside the lambda once every row has been read.
                selectQuery.close();
                return splashscreenList;
            }, new ArrayList<>());
    }
}
