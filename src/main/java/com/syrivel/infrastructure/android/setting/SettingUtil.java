/*
 * Static helpers that build text for the settings screens. The about and help texts fill localized
 * format strings with the package version name and the last revision stored in EditionPreferences
 * for the current locale; the about text also adds the current year. Two more helpers report the
 * device name and the Android version. getPackageInfo does the one PackageManager lookup, and
 * callers turn its null result into an empty string or -1.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;

import java.util.Calendar;

public class SettingUtil {

    private static final String UNKNOWN_VERSION_NAME = "Version not available";

    private SettingUtil() {
        // Utility class
    }

    public static String getAboutApplicationText(Context context) {
        String versionName = getVersionName(context);
        String currentLanguage = LocaleService.getUserCurrentLocaleAsString(context);
        int lastGuideThematicRevision = EditionPreferences.INSTANCE.resolveLastLocaleRevision(currentLanguage);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // The arguments go in positional order (version name, revision, year), so the localized
        // pattern's placeholders must accept those types in that order.
        return String.format(ResourceUtils.INSTANCE.getLocalizedString("settings_about_text"), versionName, lastGuideThematicRevision, currentYear);
    }

    public static String getVersionName(Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        // When the package lookup fails, an empty string takes the place of the version name.
        return packageInfo != null ? packageInfo.versionName : Constants.EMPTY_STRING;
    }

    public static int getVersionCode(Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        // -1 marks a failed lookup, since a real version code is a positive integer.
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            String packageName = context.getPackageName();
            info = context.getPackageManager().getPackageInfo(packageName, 0); // 0: No flags required
        } catch (PackageManager.NameNotFoundException e) {
            // Package info unavailable: null is returned
        }
        return info;
    }

    /**
     * Returns a string with the version name and the revision number of the localized application
     *
     */
    public static String getHelpApplicationText(Context mContext) {

        String versionName = getVersionName(mContext);
        String currentLanguage = LocaleService.getUserCurrentLocaleAsString(mContext);
        int lastGuideThematicRevision = EditionPreferences.INSTANCE.resolveLastLocaleRevision(currentLanguage);

        StringBuilder text = new StringBuilder();
        // The help pattern takes only two arguments, the version name and then the revision; no
        // year is passed.
        text.append(String.format(ResourceUtils.INSTANCE.getLocalizedString("settings_help_text"), versionName, lastGuideThematicRevision));

        return text.toString();

    }

    /**
     * Return the current device name
     * @return the current device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already includes the manufacturer, the manufacturer is not repeated:
        // manufacturer "HTC" with model "HTC One" gives "HTC One".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is. A leading non-letter does not clear the flag, so "3d printer" becomes
     * "3D Printer". Null and empty input are returned unchanged.
     */
    private static String capitalize(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        char[] chars = string.toCharArray();
        StringBuilder phrase = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    /**
     * Return text with current Android version and SDK version code
     * @return Android version and SDK version code
     */
    public static String getAndroidVersion() {
        String release = String.valueOf(Build.VERSION.RELEASE);
        int sdkVersion = Build.VERSION.SDK_INT;
        // For example, SDK 33 with release "13" gives "Android SDK: 33 (13)".
        return "Android SDK: " + sdkVersion + " (" + release  +")";
    }
}
