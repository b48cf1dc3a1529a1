/*
 * Shows a titled alert dialog with a single positive button and reports the press to a
 * NotificationHandler. Each show call builds and shows a new dialog. Because the dialog is not
 * cancelable, back presses and outside touches do not close it; the button is the way out, and it
 * calls onNotificationDone.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.app.Dialog;
import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

public class ButtonNotification implements VisualNotification {

    private Context       context;
    private String        messageID;
    private String        captionID;
    private NotificationHandler resultHandler;
    /**
     * Passed to setPositiveButton as an int, while the caption and message go in as strings.
     */
    private int buttonMessageID;

    public ButtonNotification(Context context, String captionID, String messageID, int buttonMessageID, NotificationHandler resultHandler) {
        this.context = context;
        this.messageID = messageID;
        this.buttonMessageID = buttonMessageID;
        this.resultHandler = resultHandler;
        this.captionID = captionID;
    }

    @Override
    public void show() {
        Dialog dialog = DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(messageID)
                .setTitle(captionID)
                .setCancelable(false)
                .setPositiveButton(buttonMessageID, (dialogInterface, which) -> resultHandler.onNotificationDone())
                .create();
        dialog.show();
    }
}
