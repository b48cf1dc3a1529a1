/*
 * Base of the update commands: start calls run between three private, empty hooks and rethrows any
 * throwable after onError, while subclasses supply run and isPending.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

public abstract class UpdateCommand {
    public void start(Context context) throws Throwable {
        try {
            beforeCommandExecute();
            run(context);
            onSuccessfullyExecuted();
        } catch (Throwable e) {
            onError();
            throw e;
        }
    }

    public abstract boolean isPending(Context context);
    public abstract void run(Context context) throws Throwable;

    private void beforeCommandExecute() {
    }

    private void onSuccessfullyExecuted() {
    }

    private void onError() {
    }
}
