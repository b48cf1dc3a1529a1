/*
 * Builds and posts one notification. It first makes sure the target channel exists, then uses
 * NotificationCompat to set the content, big-text style, small icon, auto-cancel, optional
 * defaults, colour and maximum priority. It logs the result to Crashlytics and posts it through
 * the NotificationManager. If no manager is available, it logs an error instead of crashing.
 */
package com.syrivel.android.notification

import android.app.PendingIntent
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syrivel.android.R
import com.syrivel.data.local.ResourceUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import timber.log.Timber

object PushNotificationFactory : KoinComponent {

    /**
     * The safe cast leaves this null when no NotificationManager is returned, so posting turns
     * into an error log.
     */
    private val notificationManager: NotificationManager? by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager }

    /**
     * Looked up from Koin on every access.
     */
    internal val context: Context
        get() = get<Context>()

    /**
     * Notifications posted with the same notificationId, 0 by default, replace one another.
     */
    fun createPushNotification(
            notificationId: Int = 0,
            channel: NotificationChannelFactory.Channel,
            intent: PendingIntent,
            title: String = context.getString(R.string.app_name),
            message: String,
            schedule: Long = System.currentTimeMillis(),
            flags: Int? = null) {

        // Must run before posting, because on Android 8.0 and later a notification sent to an
        // unregistered channel is not shown.
        NotificationChannelFactory.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(context, channel.channelId)
        builder.apply {
            setContentIntent(intent)
            setContentTitle(title)
            setContentText(message)
            // When collapsed, the content text shows only the start of the message. When expanded,
            // the big-text style shows all of it.
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
            setSmallIcon(R.drawable.icon_notification)
            setAutoCancel(true)
            // A null flags value leaves the builder's default sound, vibration and lights unset.
            if (flags != null) {
                setDefaults(flags)
            }
            // schedule is only the timestamp shown on the notification. The notification is still
            // posted immediately.
            setWhen(schedule)
            color = ResourceUtils.getColor("ton6")
            priority = NotificationCompat.PRIORITY_MAX
        }

        val notification = builder.build()
        FirebaseCrashlytics.getInstance().log("Notification to send:\n$notification")
        // notify returns Unit, so the run block runs only when the manager is null.
        notificationManager?.notify(notificationId, notification) ?: run {
            Timber.e("Couldn't send notification: Notification manager is null.")
        }
    }
}
