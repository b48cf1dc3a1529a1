/*
 * Base activity for the onboarding permission screens. It lays out a yes/no fragment supplied by
 * the subclass and exposes a lazily created PermissionManager, bound to this activity as both
 * context and callbacks. Status handlers default to doing nothing, and No and Back both finish the
 * screen. On destroy it passes false to resumeObservers and calls confirmFirstAppLaunch on the
 * manager.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenActivity;

public abstract class PermissionActivity extends StartupScreenActivity implements PermissionCallbacks, YesNoButtonFragment.YesNoButtonListener {

    private PermissionManager permissionManager;

    /**
     * Created on first access rather than in onCreate, and resumeObservers(true) is called only at
     * that moment, so observers start with the first caller that needs the manager.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(this, this);
            permissionManager.resumeObservers(true);
        }
        return permissionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If the manager was never used, this call creates it, which runs resumeObservers(true),
        // just before resumeObservers(false).
        getPermissionManager().resumeObservers(false);
        getPermissionManager().confirmFirstAppLaunch();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void buildView() {
        setContentView(R.layout.fragment_page_layout);
        setFragment(newFragment());
    }

    protected void setFragment(YesNoButtonFragment fragment) {
        // replace uses the fragment's simple class name as its tag. Keeping the fragment off the
        // back stack fits onBackPressed, which finishes the activity directly.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.parent, fragment, fragment.getClass().getSimpleName())
                .disallowAddToBackStack()
                .commit();
    }

    protected abstract YesNoButtonFragment newFragment();

    @Override
    public void onLocationStatusChanged(boolean enabled) {
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
    }

    @Override
    public void onNo() {
        finish();
    }

    @Override
    public void onYes() {
    }
}
