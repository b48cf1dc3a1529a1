/*
 * Debug helper that returns at once and then, after five seconds, feeds a fixed fake push payload
 * to Client.onMessage, using the Context registered in Koin.
 */
package com.syrivel.atouch.plugin.pushnotification

import android.content.Context

import androidx.core.os.bundleOf

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

fun showDebugNotification() {
    GlobalScope.launch {
        val userId = "USER"
        val caption = "Caption"
        val message = "Message text"
        val smartActionId: String? = null
        val pushMessage = "Intent message text"
        val actionName = "Button text"

        delay(5000)

        // In a Bundle a repeated key overwrites the earlier one, so alert ends as pushMessage and
        // smartActionTitle as actionName; smartAction is stored as null.
        Client.getInstance(injector.get<Context>()).onMessage(
            bundleOf(
                "userId" to userId,
                "smartAction" to smartActionId,
                "smartActionTitle" to caption,
                "alert" to message,
                "alert" to pushMessage,
                "smartActionTitle" to actionName
            )
        )
    }
}

/**
 * Bare KoinComponent that gives this top-level file access to get(); Koin must already be started.
 */
private val injector = object : KoinComponent {}
