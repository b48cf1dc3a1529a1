package com.syrivel.android.core.utils;

import com.syrivel.domain.Constants;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {

	public static boolean isNotNullAndNotEmpty(String string) {
		return (string != null) && (!string.equals(Constants.EMPTY_STRING));
	}
	
	/**
	 * With no arguments the loop never runs and the result is true; one null or empty element
	 * makes it false.
	 */
	public static boolean isAllStringNotNullAndNotEmpty(String... strings){
		for (String string : strings) {
			if(!isNotNullAndNotEmpty(string))
				return false;
		}
		return true;
	}
	
	public static boolean isNullOrEmpty(String string) {
		return !isNotNullAndNotEmpty(string);
	}
	
	/**
	 * Unescape escaped chars present in an input string (html->text)
	 * @param str Escaped string
	 * @return Unescaped string
	 */
	public static String unescapeHTML(String str) {
		return StringEscapeUtils.unescapeHtml(str);
	}
	
	public static String replaceWithIgnoreCase(String str, String pattern, String replacement) {
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		// The matcher keeps scanning the original text while str is rewritten, and each match is
		// replaced literally everywhere. For example, pattern "ab" on "Ab aB" replaces "Ab", then
		// "aB". The replacement text is not treated as regex group syntax.
		while (m.find()) {
			str = str.replace(m.group(), replacement);
		}
		return str;
	}
	
	public static String encodeURL(String url) {
		// The single-argument encode uses the platform default charset and turns spaces into '+'.
		return URLEncoder.encode(url);
	}

	/**
	 * Escapes backslashes, double quotes and single quotes in a string parameter for suitable usage in an SQL query.
	 * @param str
	 * @return Escaped str
	 */
	public static String escapeSQL(String str) {
		// Null and empty input both give an empty string.
		if (isNullOrEmpty(str)) {
			return "";
		}
		// Backslashes must be doubled first; otherwise the backslashes added before double quotes
		// would be doubled again. For example, a"b'c becomes a\"b''c.
		return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "''");
	}

	/**
	 * Unescapes backslashes, double quotes and single quotes in a string parameter. The string
	 * must have been previously escaped with escapeSQL().
	 * @param str
	 * @return Unescaped str
	 */
	public static String unescapeSQL(String str) {
		if (str == null) {
			return "";
		}
		// Null gives an empty string, but empty input is returned unchanged.
		return str.replace("\\\\", "\\").replace("\\\"", "\"").replace("''", "'");
	}
	
	/**Resolves a regex pattern from a string in case-insensitive
	 * @param from The source string
	 * @param what The regex pattern to match
	 * @return Resolved string
	 */
	public static String resolveMatchedCaseInsensitiveString(String from, String what){
		return resolvedMatchedString(from,Pattern.compile(what, Pattern.CASE_INSENSITIVE));
	}
	
	private static String resolvedMatchedString(String from, Pattern pattern){
		Matcher match = pattern.matcher(from);
		if(match.find())
			return match.group();
		else return "";
	}
	
	/**Resolves a the first index of a regex pattern from a string in case-insensitive
	 * @param from The source string
	 * @param what The regex pattern to match
	 * @return Index of the first case-insensitive matched string
	 */
	public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String from, String what){
		return resolveFirstIndexOfMatchedString(from,Pattern.compile(what, Pattern.CASE_INSENSITIVE));
	}
	
	private static int resolveFirstIndexOfMatchedString(String from, Pattern pattern){
		Matcher match = pattern.matcher(from);
		if(match.find())
			return match.start();
		else return -1;
	}

	public static String arrayStrToSingleStr(String[] arrayStr) {
		return Arrays.toString(arrayStr);
	}

	/**
	 * The round trip with arrayStrToSingleStr only holds when no element contains a comma. "[]"
	 * yields one empty element, not an empty array.
	 */
	public static String[] singleStrToArrayStr(String singleStr) {
		if (singleStr == null) {
			return null;
		}
		// strips the surrounding brackets produced by Arrays.toString()
		return singleStr.substring(1, singleStr.length() - 1).replaceAll(", ", ",").split(",");
	}

	/**
	 * Same than String.split(), but if the tested value is empty, it returns a zero length array instead of one empty string element.
	 * Note splitting a String with 'null' value isn't in the scope.
	 * @param me
	 * @param regex
	 * @return
	 */
	public static String[] split(String me, String regex) {
		// String.split drops trailing empty fields, so "a,," gives {"a"}. A null value throws.
		String[] splitted = me.split(regex);
		if ((splitted.length == 1) && (splitted[0].equals(Constants.EMPTY_STRING))) {
			// split() method on an empty string returns an array with one value which is an empty string
			// this value is not what we want in the case of an empty string
			// we want to get an empty array
			return Constants.EMPTY_STRING_ARRAY;
		}
		return splitted;
	}

	/**
	 * Same as String.startsWith() with case insensitivity.
	 * @param value
	 * @param prefix
	 * @return
	 */
	public static boolean stringStartsWithInsensitivePrefix(String value, String prefix) {
		// Do not use regexp here, to avoid interpreting regexp's special chars in prefix.
		return value.toLowerCase().startsWith(prefix.toLowerCase());
	}

	/**
	 * Returns true when the string equals "1" or its first character is "t" or "T".
	 * @param value
	 * @return
	 */
	public static boolean parseBoolean (String value) {
		// Only the first character is checked, so "t", "true" and "T..." are all true. An empty or
		// null value throws.
		return ("1".equalsIgnoreCase(value) ||
				("t".equalsIgnoreCase(value.substring(0, 1))));
	}

	/**
	 * This method handles null string to avoid crash else it returns the string itself
	 * @param string that may be null
	 * @return zero length string if the input string is null
	 */
	public static String replaceNullWithEmptyString(String string) {
		return string == null ? "" : string;
	}
}
