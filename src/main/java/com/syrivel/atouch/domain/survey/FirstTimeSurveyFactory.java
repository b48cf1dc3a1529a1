/*
 * Creates surveys from an Android Context; NULL always returns the do-nothing survey.
 */
package com.syrivel.atouch.domain.survey;

import android.content.Context;

public interface FirstTimeSurveyFactory {
    FirstTimeSurveyFactory NULL = context -> FirstTimeSurvey.NULL;

    FirstTimeSurvey createFirstTimeSurvey(Context context);
}
