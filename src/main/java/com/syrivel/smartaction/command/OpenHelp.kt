/*
 * Smart action that broadcasts an open-tutorial intent carrying the tutorial ID. The Bundle
 * overload ignores extras.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction

class OpenHelp(private val tutoriald: String?) : SmartAction {

    override fun execute(context: Context) {
        val displayTutorialIntent = Intent("com.syrivel.tutorial.OPEN_TUTORIAL")
        // A null ID is still put under tutorialID, so receivers find the key with a null value.
        displayTutorialIntent.putExtra("tutorialID", tutoriald)
        context.sendBroadcast(displayTutorialIntent)
    }

    override fun execute(context: Context, extras: Bundle) {
        this.execute(context)
    }
}
