/*
 * Smart action that opens the settings screen. The Bundle overload ignores extras and delegates to
 * the single-argument execute.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.setting.SettingsActivity

class OpenShowSettings : SmartAction {

    override fun execute(context: Context) {
        val i = Intent(context, SettingsActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    override fun execute(context: Context, extras: Bundle) {
        this.execute(context)
    }
}
