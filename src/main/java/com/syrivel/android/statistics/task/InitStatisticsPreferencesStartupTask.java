/*
 * Records device name, screen size and installation id in container preferences at edition
 * startup, then sends a FIRST_STARTUP statistic from the current page. The serializer reads these
 * three preferences when building each event's JSON, so events uploaded after this task carry
 * them.
 */
package com.syrivel.android.statistics.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.task.EditionStartupTask;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class InitStatisticsPreferencesStartupTask implements EditionStartupTask {


    @Override
    public void run(Context context) {
        setDeviceName(context);
        setScreenSize(context);
        setDeviceId(context);

        StatisticSender.sendFromCurrentPage(context, EventStatType.FIRST_STARTUP);
    }
    private static void setDeviceName(Context context) {
        // Brand and device code name joined by one space.
        String deviceName = Build.BRAND + " " + Build.DEVICE;
        ContainerPreferencesKt.setDeviceNamePref(context,deviceName);
    }

    private static void setScreenSize(Context context) {
        Point point = getDisplaySize(context);
        // Width then height in pixels, e.g. a 1080 by 1920 display gives "1080x1920".
        String screenSize = point.x + "x" + point.y;
        ContainerPreferencesKt.setDeviceScreenSize(context,screenSize);
    }

    // Uses the most precise display size API available on the running SDK level
    private static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // API 17 and up uses getRealSize, which includes system decoration areas; 13 to 16 use
        // getSize, which leaves them out; older levels fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 17) {
            return getDisplaySizeForJellyBean(windowManager);
        } else if (Build.VERSION.SDK_INT >= 13) {
            return getDisplaySizeForHoneyComb(windowManager);
        } else {
            return getDisplaySizeForOldDevices(windowManager);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Point getDisplaySizeForJellyBean(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point(0, 0);
        display.getRealSize(size);
        return size;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySizeForHoneyComb(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point(0, 0);
        display.getSize(size);
        return size;
    }

    private static Point getDisplaySizeForOldDevices(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    private static void setDeviceId(Context context) {
        // Stored under the UUID preference that the serializer sends as "udid".
        String deviceId = Installation.id(context);
        ContainerPreferencesKt.setDeviceUuid(context,deviceId);
    }

}
