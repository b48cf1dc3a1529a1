/*
 * Opens exhibitor and session pages by broadcasting intents built by NavigationIntentFactory,
 * passing the id as a string extra under the key "id".
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class NavigationService {

	/**
	 * Because the id is converted with toString, a null id throws NullPointerException before
	 * anything is broadcast.
	 */
	public static void gotoExhibitor(Context context, Integer id) {
		context.sendBroadcast(NavigationIntentFactory
			.buildStickyGoToPageIntent(context,
				SmartActionType.OPEN_EXHIBITOR.action(), "id",
				id.toString()));
	}

	public static void gotoSession(Context context, Integer id) {
		context.sendBroadcast(NavigationIntentFactory
			.buildStickyGoToPageIntent(context,
				SmartActionType.OPEN_SESSION.action(), "id", id.toString()));
	}

	/**
	 * Wraps the URL in an ACTION_VIEW intent and delivers it through sendBroadcast.
	 */
	private static void browseURL(Context context, String url) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW);

		browserIntent.setData(Uri.parse(url));

		context.sendBroadcast(browserIntent);
	}
}
