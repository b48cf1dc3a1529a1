/*
 * Turns a JSON action object into a JSAction by reading its "function" string, matching it
 * case-insensitively to an action type and returning that type's action. Names that match no type
 * fall back to a shared action that does nothing. Submit-form actions are built from the whole
 * JSON object and the context. Each build also logs the resolved type at error level through
 * Timber.
 */
package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.MethodException;

import java.util.Locale;

import timber.log.Timber;

public class JSActionFactory {

    private static final String FUNCTION_ATTRIBUTE_NAME = "function";
    private static final JSAction UNKNOWN_ACTION = (context, jsonObject, jsCallback) -> {
        // Do nothing for unknown action.
    };

    public static JSAction buildJSAction(JSONObject actionJSONObject, Context context) throws JSONException {
        // getString throws JSONException when "function" is missing; a value such as "toast"
        // resolves to TOAST.
        JSActionType actionType = JSActionType.valueFrom(actionJSONObject.getString(FUNCTION_ATTRIBUTE_NAME));
        Timber.e(new MethodException("JSActionFactory.buildJSAction has been used: " + actionType));
        switch (actionType) {
            case LOADIMAGE:
                return new JSImageLoadingAction();
            case TOAST:
                return new JSToastAction();
            case SUBMIT_FORM:
                return SubmitFormActionFactory.buildSubmitFormAction(actionJSONObject).createAction(context);
            // Reached by the UNKNOWN_ACTION type, which valueFrom returns for unmatched names such
            // as "foo".
            default:
                return UNKNOWN_ACTION;
        }
    }

    private enum JSActionType {
        LOADIMAGE,
        SUBMIT_FORM,
        TOAST,
        UNKNOWN_ACTION;

        public static JSActionType valueFrom(String value) {
            try {
                // Locale.ROOT keeps upper-casing independent of the device locale. Any exception
                // from valueOf, whether for an unknown name or a null value, is caught and becomes
                // UNKNOWN_ACTION.
                return valueOf(value.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                return UNKNOWN_ACTION;
            }
        }
    }
}
