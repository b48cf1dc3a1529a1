/*
 * Smart action that splits a colon-separated parameter into up to three parts, builds a
 * go-to-page-and-tab intent from them, and broadcasts it with the caller's extras.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.smartaction.android.SmartActionException
import timber.log.Timber

class OpenTab(private val parameter: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        parameter?.let {
            // Missing parts become empty strings, and parts beyond the third are ignored. For
            // example, "a:b" gives "a", "b", "", and "a:b:c:d" gives "a", "b", "c".
            val split = it.split(":")
            val intent = NavigationIntentFactory.buildGoToPageAndTabIntent(  context, if (split.isNotEmpty()) split[0] else "",
                                                                            if (split.size > 1) split[1] else "",
                                                                            if (split.size > 2) split[2] else "")
            intent.putExtras(extras)
            context.sendBroadcast(intent)
        } ?: run {
            Timber.e(SmartActionException("Cannot open tab: $parameter"))
        }
    }


}
