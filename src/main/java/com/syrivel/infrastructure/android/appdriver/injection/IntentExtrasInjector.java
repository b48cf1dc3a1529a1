/*
 * Fills fields of a receiver object from the string extras of the activity's launching intent,
 * using annotations that name the extra key. injectDependencies scans the receiver's fields and
 * sets each annotated one. It then calls onInjectionDone, so the receiver can rely on its fields
 * being set inside that callback.
 */
package com.syrivel.infrastructure.android.appdriver.injection;

import android.app.Activity;

import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraArray;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import timber.log.Timber;

public class IntentExtrasInjector {

    private Activity activity;

    public IntentExtrasInjector(Activity activity) {
        this.activity = activity;
    }

    public void injectDependencies(IntentExtrasReceiver intentExtrasReceiver) {
        try {
            // getDeclaredFields covers only fields declared on the receiver's runtime class, not
            // inherited ones, so annotated fields in a superclass are left untouched.
            Field[] declaredFields = intentExtrasReceiver.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                Annotation[] annotations = field.getAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation instanceof InjectIntentExtraString) {
                        injectStringExtra(intentExtrasReceiver, field, annotation);
                    } else if (annotation instanceof InjectIntentExtraArray) {
                        injectExtraArray(intentExtrasReceiver, field, annotation);
                    }
                }
            }
            intentExtrasReceiver.onInjectionDone();
        } catch (Exception e) {
            Timber.e(e);
            // Any failure, such as a field whose type cannot hold the value, is logged and
            // rethrown unchecked; onInjectionDone is then not called.
            throw new RuntimeException(e);
        }
    }

    private void injectStringExtra(IntentExtrasReceiver object, Field field, Annotation annotation) throws IllegalAccessException {
        InjectIntentExtraString injectableExtra = (InjectIntentExtraString) annotation;
        String extraKey = injectableExtra.value();
        String value = activity.getIntent().getStringExtra(extraKey);
        injectValue(object, field, value);
    }

    private void injectExtraArray(IntentExtrasReceiver object, Field field, Annotation annotation) throws IllegalAccessException {
        InjectIntentExtraArray injectableExtra = (InjectIntentExtraArray) annotation;
        String extraKey = injectableExtra.value();
        // A missing extra assigns null to the field. " a, b ,c" becomes ["a","b","c"], and
        // an empty extra gives [""].
        String rawValue = activity.getIntent().getStringExtra(extraKey);
        if (rawValue == null) {
            injectValue(object, field, null);
            return;
        }
        // Strips all whitespace, including inside items, so "new york" becomes "newyork"; split
        // also drops trailing empty items, so "a,b," gives ["a","b"].
        String valueWithoutSpaces = rawValue.replaceAll("\\s", "");
        String[] value = valueWithoutSpaces.split(",");
        injectValue(object, field, value);
    }

    private void injectValue(IntentExtrasReceiver intentExtrasReceiver, Field field, Object value) throws IllegalAccessException {
        // Allows private fields to be set; the field's type must accept the value, String for
        // string extras and String[] for array extras.
        field.setAccessible(true);
        field.set(intentExtrasReceiver, value);
    }

}
