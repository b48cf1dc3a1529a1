/*
 * Smart action that broadcasts a sticky go-to-page intent for a page ID and a string parameter.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory

class OpenPageWithStringParameter(private val pageId: String?, private val parameterValue: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        val intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, pageId, parameterValue)
        // Caller extras are merged into the intent, so receivers get the page data and any extra
        // values together.
        intent.putExtras(extras)
        context.sendBroadcast(intent)
    }
}
