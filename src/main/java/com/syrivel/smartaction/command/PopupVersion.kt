/*
 * Pops up an alert dialog titled with the app name and showing the about-application text; both
 * execute overloads lead to the same dialog and ignore any extras.
 */
package com.syrivel.smartaction.command

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.syrivel.android.R
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.atouch.infrastructure.android.ATouchApplication
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory
import com.syrivel.infrastructure.android.setting.SettingUtil

class PopupVersion : SmartAction {

    override fun execute(context: Context) {
        // The title and message are read through the application's current activity, while the
        // dialog builder gets the passed context.
        val activity: Activity = ATouchApplication.getInstance(context).currentActivity
        val builder = DialogBuilderFactory.newAlertDialogBuilder(context)
        builder.setTitle(activity.getString(R.string.app_name))
            .setMessage(SettingUtil.getAboutApplicationText(activity)).create().show()
    }

    override fun execute(context: Context, extras: Bundle) {
        execute(context)
    }

}
