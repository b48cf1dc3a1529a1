package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plugin run after downloaded updates have been applied.
 */
public interface PostUpdateTask {

    void onUpdateApplied(Context context);
}
