/*
 * A survey with one load step, a do-nothing NULL instance and a token string.
 */
package com.syrivel.atouch.domain.survey;

public interface FirstTimeSurvey {
    String FIRST_TIME_SURVEY_HAS_BEEN_FILLED_TOKEN = "first_time_survey_has_been_loaded_once";
    FirstTimeSurvey NULL = () -> {
    };

    void load();
}
