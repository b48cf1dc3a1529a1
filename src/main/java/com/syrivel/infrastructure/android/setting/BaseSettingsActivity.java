/*
 * Base activity for the settings screens. It applies the preference theme, then styles the support
 * action bar with a localized title, the edition's tone 6 color and an Up button.
 * onOptionsItemSelected answers that Up button by finishing the activity.
 */
package com.syrivel.infrastructure.android.setting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class BaseSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it is in force when the window and
        // action bar are created.
        setTheme(R.style.SherpaPreferenceActivity);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("settings"));
            EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();
            actionBar.setBackgroundDrawable(new ColorDrawable(editionPackageResources.getTone6()));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow just closes this screen, which returns the user to whatever screen
                // opened it.
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
