/*
 * Shows the message given at construction as an info toast; the extras overload delegates to the
 * plain execute and ignores its bundle.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.view.Toaster

class Toast(private val message: String?) : SmartAction {

    override fun execute(context: Context) {
        Toaster.newInfoToast(context, message).show()
    }

    override fun execute(context: Context, extras: Bundle) {
        execute(context)
    }

}
