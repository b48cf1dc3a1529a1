/*
 * Converts a date string from the SQL input format into text in a caller-chosen pattern and
 * locale. The constructor builds both formatters once through an overridable hook, and format
 * parses and then re-renders each value.
 */
package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter extends AbstractValueFormatter {
    protected SimpleDateFormat inputSdf;
    protected DateFormat outputSdf;
    private final Locale locale;

    public DateTimeFormatter(String name, String format, Locale locale) {
        super(name, format);
        this.locale = locale;
        // This runs inside the constructor, so a subclass override executes before the subclass's
        // own field initializers; an override must rely only on its arguments and on superclass
        // state.
        this.buildFormatters(format, locale);
    }

    protected void buildFormatters(String format, Locale locale) {
        inputSdf = SimpleDateFormatCache.getSQLDateFormat();
        outputSdf = SimpleDateFormatCache.getSimpleDateFormat(format, locale);
    }

    @Override
    public Object format(String value) {
        // If parsing or formatting throws, the reassignment is skipped and the caller gets the
        // input string back unchanged.
        try {
            Date date = inputSdf.parse(value);
            value = outputSdf.format(date);
        }
        catch (Exception e) {
            // Unparsable values are returned unchanged
        }
        return value;
    }

    public Locale getLocale() {
        return locale;
    }
}
