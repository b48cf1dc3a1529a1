/*
 * Handles a tap on an agenda notification. When the sherpa_key extra is neither null nor empty, it
 * broadcasts the view-appointment intent that AgendaIntentFactory builds from that key and the
 * edition code; otherwise it does nothing.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AgendaNotificationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		String sherpaKey = intent.getStringExtra("sherpa_key");
		String editionCode = intent.getStringExtra("editionCode");

		if (StringUtils.isNotNullAndNotEmpty(sherpaKey)) {
			Intent reloadEditionIntent = AgendaIntentFactory.buildViewAppointmentIntent(context, sherpaKey, editionCode);
			context.sendBroadcast(reloadEditionIntent);
		}

	}

}
