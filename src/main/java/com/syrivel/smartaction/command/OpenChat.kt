/*
 * Smart action that broadcasts a go-to-chat intent for its target URL and rejects missing URLs
 * without throwing.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.smartaction.android.SmartActionException
import timber.log.Timber

class OpenChat(private val targetUrl: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        // A null or empty URL is logged through Timber as a SmartActionException and shown in a
        // long toast, and no broadcast is sent.
        if (targetUrl == null || targetUrl.isEmpty()) {
            Timber.e(SmartActionException("URL is not valid"))
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show()
        } else {
            context.sendBroadcast(NavigationIntentFactory.buildGoToChatIntent(context, targetUrl))
        }
    }
}
