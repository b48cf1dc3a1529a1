/*
 * Smart action that delegates to OpenPageWithStringParameter, passing its smartActionType as the
 * page ID along with the parameter and extras.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction

class OpenPageWithParameter(private val smartActionType: String?, private val parameterValue: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        OpenPageWithStringParameter(smartActionType, parameterValue).execute(context, extras)
    }
}
