/*
 * Smart action that completes an OAuth flow. It parses its parameter string and passes the token
 * and login_provider_id entries to a LoginService created for the context.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser

class EndOAuthFlowSmartAction(private val param: String?) : SmartAction {

    override fun execute(context: Context) {
        val parametersMap = SmartActionURLParser.parseParametersPutStandardID(param)
        val loginService = LoginService.createProvider(context)
        // Map lookups return null for absent keys, so missing entries reach endOAuthFlow as null
        // rather than failing here.
        loginService.endOAuthFlow(parametersMap["token"], parametersMap["login_provider_id"])
    }

    override fun execute(context: Context, extras: Bundle) {
        this.execute(context)
    }
}
