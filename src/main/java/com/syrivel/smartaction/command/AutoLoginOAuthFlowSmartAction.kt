/*
 * Smart action that starts automatic login. It parses its parameter string into a map and hands
 * the login_provider_id entry to a LoginService created for the context.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser

class AutoLoginOAuthFlowSmartAction(private val param: String?) : SmartAction {

    override fun execute(context: Context) {
        val loginService = LoginService.createProvider(context)
        val parametersMap = SmartActionURLParser.parseParametersPutStandardID(param)
        // A missing key yields null. A value that is not a String would make the cast throw
        // ClassCastException.
        loginService.doAutoLoginRegister(parametersMap["login_provider_id"] as String?)
    }

    /**
     * Ignores extras and delegates to the single-argument execute.
     */
    override fun execute(context: Context, extras: Bundle) {
        this.execute(context)
    }
}
