/*
 * Smart action that broadcasts a go-to-home intent, either for a specific page and section or for
 * the default home.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory

class GoToHome(private val pageId: String? = null, private val mSectionId: String? = null) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        val intent: Intent
        // A null or empty pageId falls back to the plain home intent, and mSectionId is then
        // dropped even if it is set.
        if (pageId != null && !pageId.isEmpty()) {
            intent = NavigationIntentFactory.buildGoToHomePageIntent(context, pageId, mSectionId)
        } else {
            intent = NavigationIntentFactory.buildGoToHomePageIntent(context)
        }

        context.sendBroadcast(intent)
    }
}
