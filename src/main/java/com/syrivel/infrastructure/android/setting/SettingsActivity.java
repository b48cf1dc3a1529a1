/*
 * Main settings activity. After the base class has styled the support action bar, it colors the
 * status bar with tone 8, colors the framework action bar if there is one, and sets the toolbar
 * title. It then places SettingsFragment as the whole content view.
 */
package com.syrivel.infrastructure.android.setting;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class SettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();

        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag has to be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resources.getTone8());

        // This is the framework action bar, not the support one styled in the base class; it can
        // be null, hence the check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(resources.getTone6()));
        }

        Toolbar toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("settings"));

        // Replacing android.R.id.content makes the settings list fill the activity's whole content
        // area.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

}
