/*
 * Smart action that opens a web view for its target URL, passing along the caller's extras, and
 * rejects missing URLs without throwing.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.smartaction.android.SmartActionException
import timber.log.Timber

class OpenURL(private val targetUrl: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        // A null or empty URL is logged with the URL text and shown in a long toast, and no
        // activity starts.
        if (targetUrl == null || targetUrl.isEmpty())
        {
            Timber.e(SmartActionException("Url is not valid: $targetUrl"))
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show()
        }
        else {
            val intent = NavigationIntentFactory.buildOpenWebViewIntent(context, targetUrl)
            // Extras are merged into the intent before launch, so the web view receives them
            // alongside the URL.
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }
}
