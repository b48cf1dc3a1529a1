/*
 * Smart action that broadcasts an add-to-agenda intent built from the exhibitor ID. The extras
 * bundle is ignored, and a null ID is passed to the factory as is.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory

class AddExhibitorToAgenda(private val exhibitorID: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        context.sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, exhibitorID))
    }
}
