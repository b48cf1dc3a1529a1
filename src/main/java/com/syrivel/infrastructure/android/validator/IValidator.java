package com.syrivel.infrastructure.android.validator;

import android.view.View;

/**
 * Checks the value of one input view and shows the error on it.
 */
public interface IValidator {

    Boolean isValid();

    /**
     * Sets the view to check; the validator may listen to it to check it while the user edits.
     */
    void attachView(View view);

    /**
     * Checks the view and shows or clears the error.
     */
    void validate();

    /**
     * Replaces the default error message.
     */
    void setErrorMessage(String error);
}
