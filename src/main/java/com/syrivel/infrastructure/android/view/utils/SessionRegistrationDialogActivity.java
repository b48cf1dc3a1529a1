/*
 * Gates an action behind a session-registration notice. show checks whether the target is a
 * session that requires registration and, if so, starts this activity with translated title,
 * message and button text, calling the listener only once the activity returns RESULT_OK. The
 * activity shows nothing but an alert dialog built from those extras, and its single button sets
 * RESULT_OK and finishes. For any other target the listener is called straight away.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.core.service.SessionService;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.database.AppTranslationProvider;

public class SessionRegistrationDialogActivity extends FragmentActivity {

    /**
     * Request code used both to start this activity and to recognise its result in the callback.
     */
    public static final int SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE = 1500;
    public static final String INTENT_MESSAGE_TEXT = "INTENT_MESSAGE_TEXT";
    public static final String INTENT_BUTTON_TEXT = "INTENT_BUTTON_TEXT";
    public static final String INTENT_TITLE_TEXT = "INTENT_TITLE_TEXT";

    private static final String TRANSLATION_DB_KEY_TITLE = "session.registrationRequired.alert.title";
    private static final String TRANSLATION_DB_KEY_MESSAGE = "session.registrationRequired.alert.message";
    private static final String TRANSLATION_DB_KEY_BUTTON = "session.registrationRequired.alert.button.title";

    /**
     * Without a view, the host for the result is the application's current activity.
     */
    public static void show(final Context context, final TargetType targetType,
                            final String targetId, final ResultListener listener) {
        show(null, context, targetType,targetId, listener);
    }

    public static void show(final View view, final Context context, final TargetType targetType,
            final String targetId, final ResultListener listener) {
        // Non-session targets, an empty id, an unknown session or one not needing registration all
        // fall through to the immediate listener call.
        if (TargetType.SESSION == targetType && !TextUtils.isEmpty(targetId)) {
            final Session session = SessionService.getSessionByID(context, targetId);
            if ((session != null) && session.isRegistrationRequired()) {
                final String titleTranslation = AppTranslationProvider.getString(context,
                        TRANSLATION_DB_KEY_TITLE, "session_registrationRequired_alert_title");
                final String messageTranslation = AppTranslationProvider.getString(context,
                        TRANSLATION_DB_KEY_MESSAGE, "session_registrationRequired_alert_message");
                final String buttonTranslation = AppTranslationProvider.getString(context,
                        TRANSLATION_DB_KEY_BUTTON, "session_registrationRequired_alert_button_title");

                final Intent intent = new Intent(context, SessionRegistrationDialogActivity.class);
                intent.putExtra(INTENT_MESSAGE_TEXT, messageTranslation);
                intent.putExtra(INTENT_BUTTON_TEXT, buttonTranslation);
                intent.putExtra(INTENT_TITLE_TEXT, titleTranslation);

                // The host must be a FragmentActivity, or the cast throws; the view's context is
                // used when a view is given.
                FragmentUtils.startActivityForResult(
                        view == null ? (FragmentActivity) ATouchApplication.getInstance(context).getCurrentActivity()
                                     : (FragmentActivity) view.getContext(),
                        intent, SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {
                    @Override
                    public void onInit() {

                    }

                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // Any other result code leaves the listener uncalled.
                        if (requestCode == SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE
                                && resultCode == Activity.RESULT_OK) {
                            listener.onResult(context);
                        }
                    }
                });
                // Returning here keeps the listener from also running at once; it waits for the
                // dialog.
                return;
            }
        }
        listener.onResult(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets no layout and no title bar, so only the dialog is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        final String titleText = intent.getStringExtra(INTENT_TITLE_TEXT);
        final String messageText = intent.getStringExtra(INTENT_MESSAGE_TEXT);
        final String buttonText = intent.getStringExtra(INTENT_BUTTON_TEXT);

        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(messageText).setTitle(titleText).setNegativeButton(buttonText,
                (dialog, which) -> {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK);
                    finish();
                }).create().show();
    }

    public interface ResultListener {
        void onResult(final Context context);
    }
}
