/*
 * Shows an alert dialog built from the launching intent's message, appointment id and edition
 * code, then finishes the activity. Cancel just closes it. The positive button broadcasts a
 * request to view the appointment only when the id is non-empty, and finishes either way.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AgendaAlarmDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		String msg = intent.getStringExtra("MSG");
		final String appointmentId = intent.getStringExtra("sherpa_key");
		final String editionCode = intent.getStringExtra("editionCode");

		DialogBuilderFactory.newAlertDialogBuilder(this)
				.setMessage(msg)
				.setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_appointment_notification"))
				.setIcon(R.drawable.icon)
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
					dialog.dismiss();
					finish();
				})
				.setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_appointment_caption"), (dialog, which) -> {
					// With a null or empty id, the positive button only closes the activity.
					if (StringUtils.isNotNullAndNotEmpty(appointmentId)) {
						Intent intentView = AgendaIntentFactory.buildViewAppointmentIntent(this, appointmentId, editionCode);
						sendBroadcast(intentView);
					}
					finish();
				})
				.create().show();
	}
}
