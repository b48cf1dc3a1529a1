/*
 * Smart action that opens the agenda export screen. The Bundle overload ignores extras and
 * launches the same activity.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.activity.agenda.ExportAgendaActivity

class ExportAgenda : SmartAction {

    override fun execute(context: Context) {
        val i = Intent(context, ExportAgendaActivity::class.java)
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    override fun execute(context: Context, extras: Bundle) {
        this.execute(context)
    }
}
