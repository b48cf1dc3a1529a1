package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * Starts a dialog activity described by an intent.
 */
public interface CreateDialogRequestedListener extends EventListener {
    void onDialogCreateRequested(Intent intent, DialogResultHandler handler);
}
