/*
 * Unchecked exception for configuration that fails to deserialize. The varargs constructor appends
 * a "title = value -> [a,b]" summary of the offending attribute and its allowed values to the
 * message.
 */
package com.syrivel.android.infrastructure.content.exception;

public class DeserializationException extends RuntimeException {
    private static final long serialVersionUID = 7488085403481644783L;

    public DeserializationException(final String message, final String title, final String value, final String... possibleValues) {
        super(message + DeserializationException.composePossibleValues(title, value, possibleValues));

    }

    public DeserializationException(String message) {
        super(message);
    }

    /**
     * The last comma is replaced by the closing bracket. With no possible values, only "title =
     * value" is appended, for example "type = x".
     */
    private static String composePossibleValues(final String title, final String value, final String[] possibleValues) {
        final StringBuilder builder = new StringBuilder();
        builder.append(title);
        builder.append(" = ");
        builder.append(value);
        if (possibleValues != null && possibleValues.length > 0) {
            builder.append(" -> [");
            for (final String possibleValue : possibleValues) {
                builder.append(possibleValue);
                builder.append(",");
            }
            builder.replace(builder.length() - 1, builder.length(), "]");
        }
        return builder.toString();
    }
}
