package com.syrivel.common.exception;

/**
 * Reported when a value is unexpectedly null. The message names the value and gives the likely
 * reason.
 */
public class ValueCannotBeNullException extends Exception {

    public ValueCannotBeNullException(String valueName, String reason) {
        super(valueName + " cannot be null: " + reason);
    }
}
