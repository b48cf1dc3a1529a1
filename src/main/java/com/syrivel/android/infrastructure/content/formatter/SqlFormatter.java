/*
 * Describes a per-column formatter read from a "formatter" element, used to rewrite date and time
 * strings. validate() fills defaults for platform and input pattern and rejects a datetime
 * formatter that has neither an output pattern nor a style. includeContext must run before format:
 * it builds the input parser and the output formatter in the user's current locale. format then
 * parses with the input and prints with the output, and returns the original string on any
 * failure. Two formatters count as equal when their column names match, ignoring case.
 */
package com.syrivel.android.infrastructure.content.formatter;

import android.content.Context;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Validate;

@Root
public class SqlFormatter {

    private static final String TYPE_DATE_TIME_FORMATTER = "datetime";

    private static final String SUBSTRING_DATE = "date";
    private static final String SUBSTRING_TIME = "time";
    private static final String SUBSTRING_SHORT = "short";
    private static final String SUBSTRING_MEDIUM = "medium";
    private static final String SUBSTRING_LONG = "long";

    @Attribute(name = "type")
    private String type;

    @Attribute(name = "column")
    private String column;

    /**
     * "empty" supplies this pattern when the attribute is present but blank; validate() gives the
     * same default when the attribute is absent.
     */
    @Attribute(name = "input", empty = "yyyy-MM-dd HH:mm:ss", required = false)
    private String inputFormat;

    @Attribute(name = "outputFormat", required = false)
    private String outputFormat;

    @Attribute(name = "outputStyle", required = false)
    private String outputStyle;

    /**
     * As with the input pattern, the "all" default covers a blank attribute here and validate()
     * covers a missing one.
     */
    @Attribute(name = "platform", empty = "all", required = false)
    private String platform;

    /**
     * Built by includeContext and null until then, as is the output formatter; isNotGenerated
     * reports this.
     */
    @Transient
    private SimpleDateFormat input;

    @Transient
    private DateFormat output;

    public SqlFormatter() {

    }

    public SqlFormatter(final String column) {
        this.column = column;
    }

    /**
     * Simple XML calls this after reading the element. Only a type equal to "datetime", ignoring
     * case, needs an output; other types pass without either attribute.
     */
    @Validate
    public void validate() {
        if (platform == null) {
            platform = "all";
        }
        if (inputFormat == null) {
            inputFormat = "yyyy-MM-dd HH:mm:ss";
        }
        if (StringUtils.isNullOrEmpty(outputFormat) && StringUtils.isNullOrEmpty(outputStyle) && type.equalsIgnoreCase(SqlFormatter.TYPE_DATE_TIME_FORMATTER)) {
            throw new DeserializationException("The formatter datetime requires at least one output, either format or style");
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getOutputStyle() {
        return outputStyle;
    }

    public void setOutputStyle(String outputStyle) {
        this.outputStyle = outputStyle;
    }

    /**
     * Stays true after includeContext when neither outputFormat nor outputStyle is set, because
     * the output formatter is then left null.
     */
    public boolean isNotGenerated() {
        return input == null || output == null;
    }

    public void includeContext(Context context) {
        // The default pattern reuses the shared SQL date format. Any other pattern parses with
        // Locale.US, so reading stored values does not depend on the user's locale.
        if (inputFormat == null || inputFormat.equals("yyyy-MM-dd HH:mm:ss")) {
            input = SimpleDateFormatCache.getSQLDateFormat();
        } else {
            input = SimpleDateFormatCache.getSimpleDateFormat(inputFormat, Locale.US);
        }
        // An explicit output pattern wins over a style when both are given.
        if (outputFormat != null) {
            output = SimpleDateFormatCache.getSimpleDateFormat(outputFormat, LocaleService.getUserCurrentLocale(context));
        } else if (outputStyle != null) {
            output = getStyle(LocaleService.getUserCurrentLocale(context));
        }
    }

    /**
     * Matching is by substring on the lowercased style. The date-plus-time check runs first, so
     * "datetime short" gives a SHORT/SHORT date-time format. "Date_Long" becomes "date_long" and
     * gives a LONG date-only format. A style with no size word, such as "date", falls through
     * every branch to a MEDIUM/MEDIUM date-time format.
     */
    private DateFormat getStyle(Locale locale) {
        String s_format = outputStyle.toLowerCase();
        if (s_format.contains(SUBSTRING_DATE) && s_format.contains(SUBSTRING_TIME)) {
            if (s_format.contains(SUBSTRING_SHORT)) {
                return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
            } else if (s_format.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
            } else if (s_format.contains(SUBSTRING_LONG)) {
                return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
            }
        }
        if (s_format.contains(SUBSTRING_DATE)) {
            if (s_format.contains(SUBSTRING_SHORT)) {
                return DateFormat.getDateInstance(DateFormat.SHORT, locale);
            } else if (s_format.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            } else if (s_format.contains(SUBSTRING_LONG)) {
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            }
        }
        if (s_format.contains(SUBSTRING_TIME)) {
            if (s_format.contains(SUBSTRING_SHORT)) {
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            } else if (s_format.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            } else if (s_format.contains(SUBSTRING_LONG)) {
                return DateFormat.getTimeInstance(DateFormat.LONG, locale);
            }
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }

    @Override
    public boolean equals(Object object) {
        // Matching on the column alone lets a formatter built with the column-only constructor
        // match an existing one in list operations such as contains or indexOf. A non-formatter
        // argument falls back to identity.
        if (object instanceof SqlFormatter) {
            return column.equalsIgnoreCase(((SqlFormatter) object).column);
        }
        return super.equals(object);
    }

    /**
     * Any exception returns the input unchanged: an unparsable string, a null value, or a call
     * made before includeContext built the formatters. For example, "n/a" comes back as "n/a".
     */
    public String format(final String value) {
        try {
            Date date = input.parse(value);
            return output.format(date);
        } catch (Exception exception) {
            return value;
        }
    }
}
