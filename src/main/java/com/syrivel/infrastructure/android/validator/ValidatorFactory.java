package com.syrivel.infrastructure.android.validator;

import android.view.View;

public class ValidatorFactory {

    /**
     * A validator that requires the text view not to be empty, or the spinner to have a
     * selection.
     */
    public static IValidator createEmptyValidator(View view) {
        IValidator validator = new EmptyFieldValidator();
        validator.attachView(view);
        return validator;
    }
}
