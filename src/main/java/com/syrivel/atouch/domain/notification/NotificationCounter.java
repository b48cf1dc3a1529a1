/*
 * Counts notifications for a context; the NULL counter always returns zero.
 */
package com.syrivel.atouch.domain.notification;

import android.content.Context;

public interface NotificationCounter {

    int count(Context context);

    NotificationCounter NULL = context -> 0;

}
