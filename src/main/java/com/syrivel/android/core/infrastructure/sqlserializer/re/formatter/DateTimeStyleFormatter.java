/*
 * Renders SQL date strings with the locale's built-in date, time or date-time styles instead of an
 * explicit pattern. Keywords found in the format string pick the style. It replaces the output
 * formatter chosen in the parent's constructor hook and keeps the same SQL input parser.
 */
package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeStyleFormatter extends DateTimeFormatter {
    private static String SUBSTRING_SHORT = "short";
    private static String SUBSTRING_MEDIUM = "medium";
    private static String SUBSTRING_LONG = "long";
    private static String SUBSTRING_DATE = "date";
    private static String SUBSTRING_TIME = "time";

    public DateTimeStyleFormatter(String name, String format, Locale locale) {
        super(name, format, locale);
    }

    @Override
    protected void buildFormatters(String format, Locale locale) {
        inputSdf = SimpleDateFormatCache.getSQLDateFormat();
        // The output formatter comes from the keyword scan below, not from the format string used
        // as a pattern.
        outputSdf = getStyle(locale);
    }

    @Override
    public Object format(String value) {
        try {
            // This has the same fallback as the parent: input that cannot be parsed comes back
            // unchanged.
            Date date = inputSdf.parse(value);
            value = outputSdf.format(date);
        }
        catch (Exception e) {
            // Unparsable values are returned unchanged
        }
        return value;
    }

    /**
     * Matching ignores case, and "date" wins over "time". For example, "DateTimeShort" lowercases
     * to "datetimeshort", which contains both "date" and "short", so a SHORT date-only formatter
     * is returned. Within each group "short" is tested before "medium" and "long", so a string
     * containing both "short" and "long" yields SHORT. A string with "date" but no size keyword
     * falls through to the time checks.
     */
    private DateFormat getStyle(Locale locale) {
        final String lowercaseFormat = format.toLowerCase();
        if (lowercaseFormat.contains(SUBSTRING_DATE)) {
            if (lowercaseFormat.contains(SUBSTRING_SHORT)) {
                return DateFormat.getDateInstance(DateFormat.SHORT, locale);
            }
            else if (lowercaseFormat.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            }
            else if (lowercaseFormat.contains(SUBSTRING_LONG)) {
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            }
        }
        if (lowercaseFormat.contains(SUBSTRING_TIME)) {
            if (lowercaseFormat.contains(SUBSTRING_SHORT)) {
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            }
            else if (lowercaseFormat.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            }
            else if (lowercaseFormat.contains(SUBSTRING_LONG)) {
                return DateFormat.getTimeInstance(DateFormat.LONG, locale);
            }
        }
        // Anything that matches no keyword pair, including an empty format, gets MEDIUM date plus
        // MEDIUM time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }
}
