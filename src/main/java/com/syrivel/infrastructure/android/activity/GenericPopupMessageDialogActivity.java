/*
 * Shows a single alert dialog built from string intent extras and closes itself once a button is
 * chosen, so the activity serves only as a host for the popup. The title falls back to the app
 * name, and the negative button label falls back to the localized "close" text. A positive button
 * is added only when a smart action name is supplied; tapping it opens that value as a URI through
 * an ACTION_VIEW intent.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.common.net.URIUtil;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.ResourceUtils;

public class GenericPopupMessageDialogActivity extends Activity {

    /**
     * Extra keys that callers put on the launching intent; each one is read back with
     * getStringExtra.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_SMART_ACTION_NAME = "smart_action_name";
    public static final String INTENT_BUTTON_YES = "button_yes";
    public static final String INTENT_BUTTON_NO = "button_no";
    public static final String INTENT_MESSAGE_TEXT = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the activity's own title bar so that only the dialog's title is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String title = intent.getStringExtra(INTENT_TITLE);
        String smartActionName = intent.getStringExtra(INTENT_SMART_ACTION_NAME);
        String messageContent = intent.getStringExtra(INTENT_MESSAGE_TEXT);
        String buttonYes = intent.getStringExtra(INTENT_BUTTON_YES);
        String buttonNo = intent.getStringExtra(INTENT_BUTTON_NO);

        // A null or empty title becomes the app name, and a null or empty "no" label becomes the
        // localized "close". The negative button dismisses the dialog and finishes the activity,
        // so no empty screen is left behind.
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(messageContent)
                .setTitle(StringUtils.isNullOrEmpty(title) ? getString(R.string.app_name) : title)
                .setNegativeButton(StringUtils.isNullOrEmpty(buttonNo) ? ResourceUtils.INSTANCE.getLocalizedString("close") : buttonNo, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });

        // Only a null check decides this: an empty smart action name still adds the button. An
        // empty "yes" label falls back to the localized "continueButton".
        if (smartActionName != null) {
            builder.setPositiveButton(StringUtils.isNullOrEmpty(buttonYes) ? ResourceUtils.INSTANCE.getLocalizedString("continueButton") : buttonYes, (dialog, which) -> {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The smart action name is parsed into a URI and handed to whatever activity
                // handles ACTION_VIEW for it, then this host finishes.
                i.setData(URIUtil.parseUrl(smartActionName));
                startActivity(i);
                finish();
            });
        }

        builder.create().show();
    }

}
