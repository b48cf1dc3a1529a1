/*
 * Registers notification channels with the system. Channels exist only from Android 8.0, so on
 * older versions the call does nothing.
 */
package com.syrivel.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object NotificationChannelFactory : KoinComponent {

    /**
     * The channelId is also what PushNotificationFactory passes to the notification builder, so it
     * must stay stable once notifications have been posted to it.
     */
    enum class Channel(
            val channelId: String,
            val channelName: String) {
        MAIN("channel_01", "Main"),
        AGENDA("agenda", "Agenda");
    }

    /**
     * Resolved from Koin on first use, and the !! throws if no NotificationManager is returned.
     */
    private val notificationManager: NotificationManager by lazy { get<Context>().getSystemService(NotificationManager::class.java)!! }

    fun createNotificationChannel(channel: Channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Every channel created here uses high importance, with vibration and lights on.
            val importance = NotificationManager.IMPORTANCE_HIGH
            NotificationChannel(channel.channelId, channel.channelName, importance).apply {
                enableVibration(true)
                enableLights(true)
                notificationManager.createNotificationChannel(this)
            }
        }
    }
}
