/*
 * Shows a push message as a title-less alert dialog built from the "alert", "smartAction" and
 * "smartActionTitle" intent extras. A close button always dismisses the dialog and finishes the
 * activity. A second button appears only for a real smart action; pressing it either broadcasts an
 * intent for that action or opens it as a universal link, then finishes.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class PopupMessageDialogActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Must run before any content is placed on the window, so it stays ahead of building and
		// showing the dialog.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		Intent intent = this.getIntent();
		final String smartAction = intent.getStringExtra( "smartAction" );
		String alert = intent.getStringExtra("alert");
		String smartActionTitle = intent.getStringExtra("smartActionTitle");

		AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder( this )
				.setMessage( alert )
				.setTitle( getString( R.string.app_name ) )
				.setNegativeButton( ResourceUtils.INSTANCE.getLocalizedString( "close" ), (dialog, whichButton) -> {
					dialog.dismiss();
					finish();
				} );

		// A null action or the Client.NO_SMART_ACTION marker leaves the dialog with only the close
		// button.
		if ( smartAction != null && !smartAction.equals( Client.NO_SMART_ACTION ) )
		{
			String positiveButtonTitle;
			// A null or empty custom title falls back to the localized "continueButton" text.
			if(StringUtils.isNullOrEmpty(smartActionTitle)) {
				positiveButtonTitle = ResourceUtils.INSTANCE.getLocalizedString( "continueButton" );
			}else {
				positiveButtonTitle = smartActionTitle;
			}
			builder.setPositiveButton( positiveButtonTitle, ( dialog, whichButton ) -> {
				Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, getApplicationContext());
				// A null from the factory means the action has no broadcast form, so it is opened
				// as a link instead; replace swaps every "doNothing", e.g. "a/doNothing" becomes
				// "a/openPage/mainMenu".
				if (smartActionIntent != null) {
					sendBroadcast(smartActionIntent);
				}
				else {
					// a trailing doNothing action is opened as the main menu instead
					startActivity(NavigationIntentFactory.newUniversalLinkIntent( smartAction.endsWith( "doNothing" ) ?
							smartAction.replace( "doNothing", "openPage/mainMenu" ) : smartAction,
							getApplicationContext() ));
				}
				finish();
			} );
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
