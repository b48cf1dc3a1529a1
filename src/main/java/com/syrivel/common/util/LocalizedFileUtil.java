/*
 * Adds, detects and removes a locale prefix of the form xx_YY followed by a dot at the start of a
 * file name, e.g. fr_FR.menu.
 */
package com.syrivel.common.util;

public class LocalizedFileUtil {

    private static final String LOCALE_REGEXP = "[a-z]{2,2}_[A-Z]{2,2}";

    public static String extractLocale(String fileName) {
        // The lookahead requires a dot after the locale without consuming it, so fr_FR.menu yields
        // fr_FR while fr_FRmenu does not match.
        return StringUtil.extract(fileName, "^" + LOCALE_REGEXP + "(?=\\.)");
    }

    public static String extractRawFileName(String fileNameWithoutExtension) {
        return extractRawFileName(fileNameWithoutExtension, extractLocale(fileNameWithoutExtension));
    }

    public static String extractRawFileName(String fileNameWithoutExtension, String locale) {
        if (StringUtil.isNotNullAndNotEmpty(locale)) {
            // Removes each occurrence of the locale followed by a dot, e.g. fr_FR.menu with fr_FR
            // becomes menu.
            return fileNameWithoutExtension.replaceAll(locale + "\\.", "");
        }
        return fileNameWithoutExtension;
    }

    public static String localizedFileName(String filenameWithoutExtention, String locale) {
        // A name that already carries any locale prefix is returned unchanged, even if that prefix
        // differs from the requested locale.
        if (filenameWithoutExtention.matches("^"+LOCALE_REGEXP+"\\..*")) {
            return filenameWithoutExtention;
        }
        return locale + "." + filenameWithoutExtention;
    }

    public static String localizeFileName(String fileName, String locale) {
        return locale + "." + fileName;
    }

    public static String unLocalizeFileName(String fileName) {
        return fileName.replaceAll("^"+LOCALE_REGEXP+"\\.", "");
    }
}
