/*
 * Shows a consent screen with localized policy text, one statistics opt-in checkbox and a continue
 * button. The checkbox image always mirrors the stored permission in PolicyManager: it is drawn
 * from that value on creation, and each tap flips the value before redrawing. Continue is the only
 * way out, because back presses are swallowed. It records that the policy was shown, then closes
 * with the same slide animation used on entry.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class PolicyMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the slide-in animation as the screen opens; finish() applies the same pair on
        // the way out.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.policy_activity);
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView permissionCheckBox = (ImageView) findViewById(R.id.policy_checkbox_app_user_icon);
        permissionCheckBox.setColorFilter(resources.getTone6());

        initToggle(permissionCheckBox);

        // The tap target is the whole container row, not just the icon, and it reuses the icon
        // view captured above.
        findViewById(R.id.policy_checkbox_app_container).setOnClickListener(v -> toggle(permissionCheckBox));

        Button button = (Button) findViewById(R.id.policy_button_continue);
        button.setBackgroundColor(resources.getTone6());
        button.setOnClickListener((View view) -> {
          // Marking the policy as displayed before finishing is what lets the caller treat this
          // screen as seen.
          PolicyManager.setHasBeenDisplayed(this);
          finish();
        });

        TextView settingFooterView = (TextView) findViewById(R.id.policy_setting_footer);
        // Link movement makes links inside the footer text clickable; it stays on the view when
        // the text is replaced further down.
        settingFooterView.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(R.id.policy_text_title)).setText(ResourceUtils.INSTANCE.
            getLocalizedString("policy_title"));
        ((TextView) findViewById(R.id.policy_text_main)).setText(ResourceUtils.INSTANCE.
            getLocalizedString("policy_text"));
        ((TextView) findViewById(R.id.policy_checkbox_app_user_information)).setText(
            ResourceUtils.INSTANCE.
            getLocalizedString("policy_preference_checkbox_app_user_information"));
        ((TextView) findViewById(R.id.policy_setting_footer)).setText(ResourceUtils.INSTANCE.
            getLocalizedString("policy_main_footer"));
    }

    /**
     * Chooses the opt-in or opt-out image from the stored permission, so a reopened screen shows
     * what was saved earlier.
     */
    private void initToggle(ImageView checkbox) {
        if (PolicyManager.hasPermissionStats(this)) {
            checkbox.setImageResource(R.drawable.checkbox_optin);
        } else {
            checkbox.setImageResource(R.drawable.checkbox_optout);
        }
    }

    /**
     * Writes the inverse of the stored value, then picks the image from the old value. For
     * example, stored true becomes false and the opt-out image is shown.
     */
    public void toggle(ImageView checkbox) {
        boolean oldState = PolicyManager.hasPermissionStats(this);
        boolean newState = !oldState;
        PolicyManager.setPermissionStats(this, newState);

        if (oldState) {
            checkbox.setImageResource(R.drawable.checkbox_optout);
        } else {
            checkbox.setImageResource(R.drawable.checkbox_optin);
        }
    }

    @Override
    public void finish() {
        // The transition has to be set after super.finish() so that it applies to this closing
        // activity.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onBackPressed() {
      // This view can't be closed with the back button
    }
}
