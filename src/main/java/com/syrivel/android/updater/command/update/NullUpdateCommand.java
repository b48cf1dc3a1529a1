/*
 * Update command whose run does nothing and whose isPending always returns false.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

public class NullUpdateCommand extends UpdateCommand {
    @Override
    public boolean isPending(Context context) {
        return false;
    }

    @Override
    public void run(Context context) throws Throwable {
        // nothing to do here
    }
}
