package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

/**
 * Formats the value of one named column when SQL results are serialized, following a format
 * string.
 */
public abstract class AbstractValueFormatter {

    protected final String name;
    protected final String format;

    public AbstractValueFormatter(String name, String format) {
        this.name = name;
        this.format = format;
    }

    /**
     * The column name this formatter applies to.
     */
    public String getName() {
        return name;
    }

    public abstract Object format(String value);
}
