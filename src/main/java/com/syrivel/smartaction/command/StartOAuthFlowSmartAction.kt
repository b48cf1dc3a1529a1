/*
 * Starts an OAuth flow through the login service's provider, picking the provider from the
 * action's parameter string; the two-argument execute ignores its extras.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser

class StartOAuthFlowSmartAction(private val param: String?) : SmartAction {

    override fun execute(context: Context) {
        val sso = LoginService.createProvider(context)
        val parameters = SmartActionURLParser.parseParametersPutStandardID(param)
        // The cast is to a nullable String, so a null providerid value passes straight through to
        // startOAuthFlow.
        sso.startOAuthFlow(parameters["providerid"] as String?)
    }

    override fun execute(context: Context, extras: Bundle) {
        execute(context)
    }

}
