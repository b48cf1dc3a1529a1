/*
 * Writes the per-launch statistics context into container preferences: a fresh session id, the OS
 * release, the current internet access type in lower case, and a fixed application name with the
 * numeric version code. setupStatistics runs the four writers in sequence.
 * DatabaseWriterStatisticsService later reads these same preferences to stamp each stored event,
 * so events recorded before setupStatistics runs carry whatever the preferences already held.
 */
package com.syrivel.android.statistics;

import android.content.Context;
import android.os.Build;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.UUID;

public class StatisticHelper {
    private final static String ACTIV_TOUCH_ANDROID = "ActivTouch Android";

    public static void setupStatistics(final Context context) {
        setSessionId(context);
        setDeviceOs(context);
        setInternetAccessType(context);
        setApplicationNameAndCode(context);
    }

    private static void setApplicationNameAndCode(Context context) {
        final ApplicationVersionData applicationVersionData = resolveApplicationVersionData(context);
        ContainerPreferencesKt.setApplicationVersionName(context, applicationVersionData.versionName);
        ContainerPreferencesKt.setApplicationVersionCode(context, applicationVersionData.versionCode);
    }

    private static void setInternetAccessType(Context context) {
        ContainerPreferencesKt.setInternetAccessTypePref(
                context, NetworkHelper.getInternetAccessType(context).toString().toLowerCase());
    }

    private static void setDeviceOs(Context context) {
        ContainerPreferencesKt.setDeviceOsPref(context, Build.VERSION.RELEASE);
    }

    /**
     * The session id is a random UUID with its hyphens removed, giving 32 hex characters. Each
     * call to setupStatistics therefore starts a new session id.
     */
    private static void setSessionId(Context context) {
        ContainerPreferencesKt.setSessionIdPref(context, UUID.randomUUID().toString().replace("-", ""));
    }

    private static ApplicationVersionData resolveApplicationVersionData(Context context) {
        final ApplicationVersionData data = new ApplicationVersionData();
        data.versionName = ACTIV_TOUCH_ANDROID;
        final int versionCode = SettingUtil.getVersionCode(context);
        // A result of -1 from SettingUtil leaves versionCode null, and that null is what gets
        // written as the version code preference; otherwise a code such as 42 is stored as "42".
        if (versionCode != -1) {
            data.versionCode = versionCode + "";
        }
        return data;
    }

    private static class ApplicationVersionData {
        String versionName;
        String versionCode;
    }
}
