/*
 * Declares an action run against a Context; the one-argument execute forwards an empty Bundle as
 * extras.
 */
package com.syrivel.atouch.domain.smartaction

import android.content.Context
import android.os.Bundle

interface SmartAction {
    fun execute(context: Context) = execute(context, Bundle.EMPTY)

    fun execute(context: Context, extras: Bundle)

    companion object {
        var NULL: SmartAction = object : SmartAction {
            override fun execute(context: Context) = Unit

            override fun execute(context: Context, extras: Bundle) = Unit
        }

        // Format template whose %s takes one argument via String.format.
        const val OPEN_PAGE_SMART_ACTION = "openPage/%s"
    }
}
