package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Static lookups of speakers in the show database, keyed by id.
 */
public class SpeakerDataProvider {

    private SpeakerDataProvider() {
    }

    /**
     * @return the speaker's first and last name, or "" when no row matches
     */
    public static String getSpeakerName(Context context, int id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_speaker_name)
                .addParam(":id", id)
                .execForString();
    }
}
