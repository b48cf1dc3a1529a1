/*
 * Adds a DrawerMenu to the base activity, and the menu owns the bar title and menu-item handling.
 * onCreate inflates the subclass's getLayout() before the menu is built. It then shows a loading
 * title until the subclass calls setPageTitle. The menu is registered on the event bus only
 * between onResume and onPause.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.data.local.ResourceUtils;

/**
 * Abstract class to manage the main menu in the ATouchApplication.
 */
public abstract class AbstractFragmentDrawerActivity extends AbstractFragmentActivity {

    protected DrawerMenu drawerMenu;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        drawerMenu = new DrawerMenu(this);


        // The "splashscreen_loading" text is the placeholder title shown until a subclass sets its
        // own.
        setPageTitle(ResourceUtils.INSTANCE.getLocalizedString("splashscreen_loading"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Launch the register to receive events
        BaseEventBus.register(drawerMenu);
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();

        BaseEventBus.unregister(drawerMenu);
    }

    /**
     * Display a page title.
     *
     * @param title
     *            the title
     */
    protected void setPageTitle(String title) {
        drawerMenu.setBarTitle(title);
    }

    protected abstract int getLayout();

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer gets first pick of each item; when it consumes one, default handling is
        // skipped.
        if (drawerMenu.onMenuItemSelected(item)) {
            return true;
        }

        // The home button is also passed to the drawer, yet still falls through to the framework.
        if (item.getItemId() == android.R.id.home) {
            drawerMenu.handleHomeButtonListener();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerMenu.onPostCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getPageId and getParameterId read the newest launch's
        // extras.
        this.setIntent(intent);
    }
}
