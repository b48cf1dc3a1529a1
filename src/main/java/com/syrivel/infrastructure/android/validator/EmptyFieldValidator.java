/*
 * Checks that an attached text view or spinner holds a value and shows an error when it does not.
 * attachView keeps the view and, for text views, wires focus and text listeners that call
 * validate. firstValidation suppresses the first trigger so that an untouched field is not flagged
 * at once.
 */
package com.syrivel.infrastructure.android.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.syrivel.data.local.ResourceUtils;

public class EmptyFieldValidator implements IValidator {

    private Spinner spinner;
    private TextView edit;
    private String errorMsg;
    private Boolean firstValidation = true;

    @Override
    public Boolean isValid() {
        // Either view being filled is enough; with neither view attached, the result is false.
        boolean editValid = edit != null && edit.getText().length() > 0;
        boolean spinnerValid = spinner != null && spinner.getSelectedItem() != null;

        return editValid || spinnerValid;
    }

    @Override
    public void attachView(View v) {

        if (v instanceof TextView) {
            edit = (TextView) v;

            edit.setOnFocusChangeListener((View view, boolean hasFocus) -> {
                if (firstValidation)
                    firstValidation = false;
                else validate();
            });

            // Only a focusable field skips its first focus change; a non-focusable one validates
            // on the first.
            firstValidation = edit.isFocusable();

            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing validates whenever the text is non-empty; deleting down to empty
                    // validates only after the first event.
                    if (!firstValidation || s.length() > 0)
                        validate();

                    firstValidation = false;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (v instanceof Spinner) {
            spinner = (Spinner) v;
        }
    }

    @Override
    public void validate() {

        if (edit != null) {
            // A null message clears any error shown; a custom message takes precedence over the
            // localized default.
            String errorMsg = isValid() ? null : (this.errorMsg != null ? this.errorMsg : ResourceUtils.INSTANCE.getLocalizedString("empty_field_error"));

            // An EditText nested two levels under a TextInputLayout shows the error on the layout;
            // otherwise the error goes on the view itself.
            if (edit instanceof EditText && edit.getParent().getParent() instanceof TextInputLayout)
                ((TextInputLayout) edit.getParent().getParent()).setError(errorMsg);
            else
                edit.setError(errorMsg);
        }

        if (spinner != null) {
            // An empty spinner is opened so the user picks an item.
            if (!isValid())
                spinner.performClick();
        }
    }

    @Override
    public void setErrorMessage(String error) {
        errorMsg = error;
    }
}
