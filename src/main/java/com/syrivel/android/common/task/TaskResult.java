/*
 * Callback run with a Context when a task finishes; NULL is a shared instance that does nothing.
 */
package com.syrivel.android.common.task;

import android.content.Context;

public interface TaskResult {

    public static final TaskResult NULL = new TaskResult() {
        @Override
        public void onResult(final Context context) {
        }
    };

    void onResult(Context context);
}
