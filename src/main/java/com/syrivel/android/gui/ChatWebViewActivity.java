/*
 * A web view screen that rebuilds its content when reused through a new intent, and that, on
 * finishing after being reordered to front, brings its own task back to the foreground.
 */
package com.syrivel.android.gui;

import android.app.ActivityManager;
import android.content.Intent;

public class ChatWebViewActivity extends InternalWebViewActivity {

    private boolean isRestoredToTop;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            isRestoredToTop = true;
        }

        // As in onCreate: verifyUserState builds the views itself once the user is verified.
        if (authenticated()) {
            verifyUserState();
        } else {
            initViews();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only done when an earlier intent reordered this activity and it is not the task's root,
        // so its task is brought to the front as it closes.
        if (!isTaskRoot() && isRestoredToTop) {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }
}
