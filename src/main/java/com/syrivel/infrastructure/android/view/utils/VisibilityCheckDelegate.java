package com.syrivel.infrastructure.android.view.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs work on the main thread once a web view is on screen, for example a message about its page
 * that should not pop up while its tab is hidden. The check is repeated until the view shows or
 * destroy() is called.
 */
public class VisibilityCheckDelegate {

    private static final long CHECK_INTERVAL_MS = 500;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    private boolean destroyed = false;

    public VisibilityCheckDelegate(BaseWebView view) {
        this.view = view;
    }

    /**
     * May be called from any thread; the runnable always runs on the main thread.
     */
    public void runWhenVisible(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (isVisible()) {
                    runnable.run();
                } else {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        });
    }

    /**
     * Drops the work still waiting for the view to show.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isVisible() {
        return view.isShown()
                && view.getWindowVisibility() == View.VISIBLE
                && view.getGlobalVisibleRect(visibleRect);
    }
}
