package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.R;

/**
 * Gives the radius, in database map units, within which an item counts as "near me".
 */
public class NearMeRangeResolver {

    public long resolve(Context context) {
        return context.getResources().getInteger(R.integer.near_me_range);
    }
}
