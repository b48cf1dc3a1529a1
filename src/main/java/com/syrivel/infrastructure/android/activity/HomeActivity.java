/*
 * Hosts the home page, built on the page framework of PageFragmentActivity. It records that home
 * was displayed and picks the page id that getPageId reports: the main page resource by default,
 * or a non-empty PAGE_KEY extra. A relaunch from recents instead starts the application loading
 * flow and finishes. A back press asks for confirmation before the task is closed. Otto sync
 * events trigger a content reload, and an edition reset closes the screen.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.remote.RemoteConfig;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.squareup.otto.Subscribe;

public class HomeActivity extends PageFragmentActivity {

    // Menu page ID; can be overridden by the "PAGE_KEY" intent extra
    private String menuPageID;

    @Override
    protected void doOnCreate() {
        ContainerPreferencesKt.setHomeDisplayed(this);
        // The default is set before any branch, so getPageId already returns the main page id
        // while super.doOnCreate runs. The PAGE_KEY override is applied only after that call
        // returns.
        menuPageID = getString(R.string.main_page_id);

        // When relaunched from recents, this starts the application loader and finishes
        // without building the page.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            startActivity(NavigationIntentFactory.buildApplicationLoadIntent(this));
            finish();
        } else {
            super.doOnCreate();

            Intent intent = getIntent();
            // A null or empty PAGE_KEY leaves the main page id in place.
            if (intent.hasExtra("PAGE_KEY")) {
                String pageKey = intent.getExtras().getString("PAGE_KEY");
                if (StringUtils.isNotNullAndNotEmpty(pageKey)) {
                    menuPageID = pageKey;
                }
            }
        }
        // Remote config is fetched on both paths, including a recents relaunch that has already
        // called finish.
        RemoteConfig.INSTANCE.fetch();
    }

    @Override
    public void onBackPressed() {

        // Back never navigates away directly. The localized "quit_message" is formatted with the
        // app name as its argument, and the dialog cannot be cancelled, so only OK or Cancel
        // closes it.
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this);

        builder.setMessage(String.format(ResourceUtils.INSTANCE.getLocalizedString("quit_message"), getString(R.string.app_name)))
            .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                // finishAndRemoveTask also removes the task from recents, rather than only
                // finishing this activity.
                finishAndRemoveTask();
            }).setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss())
            .setCancelable(false).create().show();
    }

    @Override
    protected String getPageId() {
        return menuPageID;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // pageHasSlideView is inherited state. The page is stored in history again on every
        // resume, not only on creation.
        storePageInHistory(pageHasSlideView);
    }

    /**
     * The general sync and the user data sync both end in the same content reload.
     */
    @Subscribe
    public void onSyncFinishedEvent(OnSyncFinishedEvent event) {
        notifyReloadContent();
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
        notifyReloadContent();
    }

    /**
     * An edition reset simply finishes the home screen.
     */
    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        finish();
    }

}
