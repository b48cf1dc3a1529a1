package com.syrivel.infrastructure.android.activity.startup;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the full-screen startup screens (onboarding, permission pages). The screen has no
 * action bar whatever the theme, and keeps the status bar, which its StartupImageFragment tints
 * from the image.
 */
public abstract class StartupScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before any content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
