package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Nothing is cached here: every getter builds a new SimpleDateFormat, because instances are not
 * thread safe and must not be shared across threads.
 */
public class SimpleDateFormatCache {
	/** standard format for edition database indexed dates*/
	public static final String DATABASE_STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String DATABASE_EDITION_CONFIG_FORMAT = "yyyy-MM-dd";

	/**
	 * @param format to use
	 * @return instance of simpledateformat, SDF are not thread safe, so every call is a new instance
	 */
	public static SimpleDateFormat getSimpleDateFormat(String format) {
		return new SimpleDateFormat(format,Locale.getDefault());
	}

	/**
	 * @param format to use
	 * @param locale Locale to use
	 * @return instance of simpledateformat, SDF are not thread safe, so every call is a new instance
	 */
	public static SimpleDateFormat getSimpleDateFormat(String format,Locale locale) {
		return new SimpleDateFormat(format,locale);
	}

	/**
	 * The pattern comes from the string resource id. The locale is the one returned by
	 * LocaleService.getUserCurrentLocaleDefaultEnglish, not the device default.
	 */
	public static SimpleDateFormat getSimpleDateFormatForCurrentLocale(Context context, int id) {
		Locale locale = LocaleService.getUserCurrentLocaleDefaultEnglish(context);

		return SimpleDateFormatCache.getSimpleDateFormat(context.getString(id),locale);
	}

	/**
	 * Uses the device default locale; only the time zone is overridden, and it is set before the
	 * instance is handed out.
	 */
	public static SimpleDateFormat getSimpleDateFormat(String format,TimeZone timezone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.getDefault());
		simpleDateFormat.setTimeZone(timezone);
		return simpleDateFormat;
	}

	/**
	 * @return instance of simpledateformat for the given standard
	 */
	public static SimpleDateFormat getSQLDateFormat() {
		// Locale.US, not the default locale (the show's language), so stored dates keep Western
		// digits and Gregorian years whatever the language.
		return SimpleDateFormatCache.getSimpleDateFormat(DATABASE_STANDARD_FORMAT,Locale.US);
	}

	/**
	 * @return instance of simpledateformat for the edition config database format
	 */
	public static SimpleDateFormat getEditionConfigSQLDateFormat() {
		return SimpleDateFormatCache.getSimpleDateFormat(DATABASE_EDITION_CONFIG_FORMAT,Locale.US);
	}
}
