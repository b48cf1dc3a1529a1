package com.syrivel.atouch.infrastructure.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.syrivel.android.R;

import timber.log.Timber;

public class ProgressDialogUtil {

    /**
     * Builds a non-cancelable dialog without showing it. The caller must show it and later dismiss
     * it, for example through delete().
     */
    public static ProgressDialog create(Context context, String title, String message) {
        ProgressDialog dialog;

        // Before Honeycomb the dialog uses the caller's context as is. From Honeycomb on it is
        // wrapped in the app dialog theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            dialog = new ProgressDialog(context);
        } else {
            dialog = new ProgressDialog(getDefaultDeviceTheme(context));
        }

        dialog.setTitle(title);
        dialog.setMessage(message);
        // The back key cannot dismiss the dialog, so it stays up until delete() is called.
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Creates the ProgressDialog and shows it after the delay unless canShow() returns true.
     *
     * @param context The context calling this
     * @param title Dialog title
     * @param message Dialog message
     * @param delay Delay in milliseconds before the dialog is shown
     * @param listener Listener to check if the started call is over
     * @return The progress dialog
     */
    public static ProgressDialog createAndShowWithDelay(Context context, final String title,
                                                        final String message, long delay, final CanShowListener listener) {
        final ProgressDialog progress = create(context, title, message);

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(
                () -> {
                    if (!listener.canShow()) {
                        progress.show();
                    }
                },
                delay);

        // Returned at once, before the delay elapses, so the caller can keep a reference for
        // delete().
        return progress;
    }


    /** Dismisses the ProgressDialog and returns null. */
    public static ProgressDialog delete(ProgressDialog progress) {

        // A null dialog is ignored, so calling this twice on the same reference is harmless.
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Throwable th) {
                // dismiss() can throw once the window has gone. The failure is only logged.
                Timber.w(th, "Dialog was not attached to the window");
            }
        }

        // Always null, so callers can write progress = delete(progress).
        return null;
    }

    public static int getThemeResId() {
        return R.style.Theme_SherpaCore_AppCompat_Dialog;
    }

    public static ContextThemeWrapper getDefaultDeviceTheme(Context context) {
        return new ContextThemeWrapper(context, getThemeResId());
    }

    /** Interface to check if the running call is over. */
    public interface CanShowListener {
        boolean canShow();
    }
}
