/*
 * Collects the action names and extra keys for intents around the activ_touch features, such as
 * agenda, notes, shortlists, map and login. It also builds one intent that relaunches the app
 * through ApplicationLoaderActivity with a notification action URL. Only that builder holds logic.
 * The rest are string constants, and their values, not their names, are what appear in an Intent.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;

public class IntentFactory {
	/**
	 * ACTION uses the shared com.syrivel.android.intent prefix. The keys that follow are bare
	 * extra names.
	 */
	public static final String ACTION = "com.syrivel.android.intent.PERFORM_ACTION";
	public static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
	public static final String ACTION_PARAMETER_NAME_KEY = "ACTION_PARAMETER_KEY";
	public static final String ACTION_NAME_KEY = "ACTION_KEY";
	public static final String TARGET_PARAMETER_NAME = "targetParameterName";
	public static final String TARGET_PARAMETER_VALUE = "targetParameterValue";


	/**
	 * The action strings for activ_touch features share one prefix. ACTIV_LOGIN_USER and
	 * ACTIV_LOGIN_PWD below are extra keys rather than actions, since their values lack that
	 * prefix.
	 */
	public static final String ACTIV_ADD_AGENDA_APPOINTMENT_ACTION = "com.syrivel.android.intent.activ_touch_add_agenda_appointment";
	public static final String ACTIV_ADD_NOTE_ACTION = "com.syrivel.android.intent.activ_touch_add_note";
	public static final String ACTIV_ADD_SHORTLIST_ACTION = "com.syrivel.android.intent.activ_touch_add_short_list";
	public static final String ACTIV_OPEN_NOTE_ACTION = "com.syrivel.android.intent.activ_touch_open_note";
	public static final String ACTIV_VIEW_BOOTH_ACTION = "com.syrivel.android.intent.activ_touch_view_booth";
	public static final String ACTIV_MAP_SET_START_ACTION = "com.syrivel.android.intent.activ_touch_map_set_start";
	public static final String ACTIV_MAP_SET_DESTINATION_ACTION = "com.syrivel.android.intent.activ_touch_set_destination";
	public static final String ACTIV_MAP_SET_PATH_ACTION = "com.syrivel.android.intent.activ_touch_set_path";
	public static final String ACTIV_LOGIN_ACTION = "com.syrivel.android.intent.activ_touch_login";
	public static final String ACTIV_LOGIN_USER = "activ_touch_user";
	public static final String ACTIV_LOGIN_PWD = "activ_touch_password";
	public static final String ACTIV_LOGOUT_ACTION = "com.syrivel.android.intent.activ_touch_logout";

	/* Client Intent Creation */
	public static final String CALLBACK_GO_HOME = "activ_touch_callback_go_home";

	/**
	 * Extra keys for agenda appointment requests and callbacks. All use the activ_touch_ prefix
	 * without the package part.
	 */
	public static final String AGENDA_APPOINTMENT_TYPE = "activ_touch_appointment_type";
	public static final String AGENDA_APPOINMENT_DATE = "activ_touch_request_info_date";
	public static final String AGENDA_GO_HOME = "activ_touch_request_go_home";

	public static final String CALLBACK_INFO_CONTENT = "activ_touch_callback_info_content";
	public static final String CALLBACK_INFO_DATE = "activ_touch_callback_info_date";

	/* Parameter Notification */
	public static final String PARAM_NOTIFICATION_ACTION = "notification_action_url";

	/**
	 * These two use package-style values, unlike the short activ_touch_ keys around them.
	 */
	public static final String TOAST_ENTRY_MESSAGE = "com.syrivel.android.toast_page_activity";
	public static final String SUB_ACTIVITY_CLASS_VALUE = "com.syrivel.intent.SUB_ACTIVITY_CLASS_VALUE";
	/**
	 * Map extra keys: the type of map request, the booth to view, and the start and destination
	 * booths.
	 */
	public static final String MAP_INTENT = "activ_touch_add_map_type";
	public static final String MAP_VIEW_BOOTH_ID = "activ_touch_view_booth_id";
	public static final String MAP_BOOTH_START = "activ_touch_add_map_booth_start_id";
	public static final String MAP_BOOTH_DESTINATION = "activ_touch_add_map_booth_destination_id";

	public static final String SHORTLIST_INFO = "activ_touch_shortlist_info";
	public static final String SHORTLIST_ENTITY_ID = "activ_touch_shortlist_entity_id";
	public static final String SHORTLIST_ENTITY_TYPE = "activ_touch_shortlist_entity_type";
	public static final String SHORTLIST_ADDED_BY = "activ_touch_shortlist_added_by";

	public static final String NOTE_CONTENT = "activ_touch_note_content";
	public static final String NOTE_ENTITY_ID = "activ_touch_note_entity_id";
	public static final String NOTE_ENTITY_TYPE = "activ_touch_note_entity_type";
	public static final String NOTE_DATE = "activ_touch_note_date";

	/**
	 * With CLEAR_TOP and NEW_TASK, the loader can start from a non-activity context, and if it is
	 * already running in the task, the activities above it are finished. setFlags replaces any
	 * earlier flags.
	 */
	public static Intent buildSplashAsHome (Context context, String notificationActionUrl) {
		Intent intent = new Intent(context, ApplicationLoaderActivity.class);
		intent.putExtra(PARAM_NOTIFICATION_ACTION, notificationActionUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}


}
