/*
 * Shows the stored message as an info toast each time show is called; it takes no handler and
 * reports no completion.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.infrastructure.android.view.Toaster;

@Deprecated
public class ToastNotification implements VisualNotification {

    private Context context;
    private String  message;

    public ToastNotification(final Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void show() {
        Toaster.newInfoToast(context, message).show();
    }
}
