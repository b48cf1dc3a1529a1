/*
 * Sets up an activity's navigation drawer and action bar. It installs a custom action bar view
 * whose title opens or closes the drawer. It fills the drawer list on a background thread. It
 * shows a home indicator that gets a warning badge unless the needed permissions are on.
 * Otto-subscribed methods drive it: resume rechecks permissions, redraws the indicator, closes the
 * drawer and refreshes the counters. Counter and tab events rebuild the list, and stop closes the
 * drawer and drops the running refresh. Permission callbacks recompute a static flag, which
 * hasAllPermissions exposes.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * Encapsulates the overall drawer menu system, and manages events related to menu update.
 */
public class DrawerMenu implements PermissionCallbacks {

    /**
     * Static, so it is shared by all drawer menus and keeps its last value across activities; it
     * starts false, so the warning indicator shows until a check sets it.
     */
    private static boolean hasAllPermissions;
    private final ActionBarDrawerToggle drawerToggle;
    private final DrawerLayout drawerLayout;
    private final ActionBar actionBar;
    private final ListView drawerMenuItemView;
    /**
     * One runnable reused for every refresh thread; it builds the adapter off the UI thread.
     */
    private final Runnable taskRunnable;
    private final ActionBarNotificationCounter actionBarNotificationCounter;
    /**
     * The newest refresh thread, or null; the step posted to the UI thread compares against it to
     * drop results from replaced threads.
     */
    private Thread task;
    private final PermissionManager permissionManager;
    private final Activity activity;

    public DrawerMenu(Activity activity) {
        this.activity = activity;
        // This instance receives the Bluetooth, location and notification status callbacks.
        this.permissionManager = PermissionManager.newInstance(activity, this);
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerToggle = newDrawerToggle();
        actionBar = activity.getActionBar();
        // Without an action bar, the custom view and title click handler are skipped, but the
        // drawer list and indicator are still set up.
        if (actionBar != null) {
            setupActionBarProperties();
            setupToggleButtonEventHandlers();
        }
        // With the toggle's own drawer indicator off, the home-as-up icon chosen in
        // setToggleButtonDrawable is shown.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerMenuItemView = (ListView) activity.findViewById(R.id.left_drawer);
        drawerMenuItemView.setDivider(new ColorDrawable(resources.getTone6()));
        drawerMenuItemView.setBackground(new ColorDrawable(resources.getTone8()));
        // Must be created before setToggleButtonDrawable, which starts the first refresh with this
        // runnable.
        taskRunnable = newDrawerMenuAdapterCreator(activity);
        actionBarNotificationCounter = new ActionBarNotificationCounter(activity);
        setToggleButtonDrawable();
    }

    /**
     * Creates an instance of ActionBarDrawerToggle using the activity characteristics.
     *
     * @return An instance of ActionBarDrawerToggle
     */
    private ActionBarDrawerToggle newDrawerToggle() {
        return new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close);
    }

    private void setupActionBarProperties() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(EditionPackageResources.Companion.getInstance().getTone6()));
        View customView = actionBar.getCustomView();
        // Keeps an existing custom view only if it is the expected action bar view; otherwise the
        // home layout is installed.
        if (customView == null || customView.getId() != R.id.action_bar_view) {
            actionBar.setCustomView(R.layout.action_bar_home);
        }
        fixHomeIconAppearance();
    }

    private void fixHomeIconAppearance() {
        // Turns the home icon back off after setupActionBarProperties enabled it, so only the
        // custom view shows at the left.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        // remove the icon at the top left (use of action bar custom view)
        View logo = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
    }

    private void setupToggleButtonEventHandlers() {
        // Tapping the custom title opens or closes the drawer.
        actionBar.getCustomView().findViewById(R.id.action_bar_title).setOnClickListener(v -> handleHomeButtonListener());
    }

    public void onPostCreate() {
        // Called from the activity after creation so the toggle matches the drawer's current open
        // state.
        drawerToggle.syncState();
    }

    public boolean onMenuItemSelected(MenuItem item) {
        // Returns true when the toggle handled the item, so the activity can stop processing it.
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Keeps at most one current refresh thread: the previous one is interrupted and only the
     * newest one may attach its adapter.
     */
    private void refreshMenuItems() {
        cancelTask();
        task = new Thread(taskRunnable);
        task.start();
    }

    private void cancelTask() {
        if (task != null) {
            // Interrupting only helps if the adapter creation reacts to interrupts; a result
            // from a replaced thread is not attached.
            task.interrupt();
            task = null;
        }
    }

    /**
     * Refreshes the action bar and the menu to display the updated total count.
     *
     * @param event the Bus event
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onNotificationCounterUpdateEvent(OnNotificationCounterUpdateEvent event) {
        updateToolbarAndMenuCounters(event.getTotalNumber());
    }

    private void updateToolbarAndMenuCounters(int totalNumber) {
        // Only drawer activities update the badge and rebuild the list; other activities ignore
        // counter updates.
        if (activity instanceof AbstractFragmentDrawerActivity) {
            actionBarNotificationCounter.updateTotalCountView(activity, totalNumber);
            refreshMenuItems();
        }
    }

    /**
     * Refreshes the menu items when a page tab is selected.
     *
     * @param event the Bus event
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onPageTabSelectedEvent(OnPageTabSelectedEvent event) {
        refreshMenuItems();
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        // Passes true here and false in onPauseEvent.
        permissionManager.resumeObservers(true);
        checkAllPermissions();
        setToggleButtonDrawable();
        closeDrawer();
        // Uses the current total from CounterList instead of waiting for a counter event.
        updateToolbarAndMenuCounters(CounterList.getTotalNumberOfCounterNotification());
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        permissionManager.resumeObservers(false);
    }


    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        closeDrawer();
        // Stopping clears task, so a result still being built is dropped when it reaches the UI
        // thread.
        cancelTask();
    }

    private void checkAllPermissions() {

        // Notifications alone decide the flag unless live display is on and a location feature is
        // included; then location must be enabled too. Bluetooth counts only in the status
        // callbacks below.
        hasAllPermissions = permissionManager.isNotificationEnabled();

        if (permissionManager.isShowLive() && PermissionManager.anyLocationFeatureIncluded(activity)) {
            hasAllPermissions = permissionManager.isLocationEnabled() &&
                    permissionManager.isNotificationEnabled();
        }
    }

    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    public void setBarTitle(String title) {
        TextView textView = (TextView) activity.findViewById(R.id.action_bar_title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    public void onBluetoothStatusChanged(int newStateBT) {
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            // All three must be on: Bluetooth, location and notifications; without location
            // features, the flag keeps its previous value.
            hasAllPermissions = BluetoothAdapter.STATE_ON == newStateBT &&
                    permissionManager.isLocationEnabled() &&
                    permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            // Same rule as the Bluetooth callback, with the new location state in place of the
            // stored one.
            hasAllPermissions = enabled &&
                    permissionManager.isBluetoothEnabled() &&
                    permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
        // empty implementation
    }

    private void setToggleButtonDrawable() {
        if (hasAllPermissions) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        } else {
            drawerToggle.setHomeAsUpIndicator(createNavigationWarningBitmapDrawable());
        }
        // Each indicator change also rebuilds the drawer list, including at construction and on
        // every resume.
        refreshMenuItems();
    }

    private BitmapDrawable createNavigationWarningBitmapDrawable() {
        Resources resources = activity.getResources();
        Bitmap navBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_navigation_menu);
        // The warning icon gets a 2 px white halo and is scaled and cropped to 60% of the menu
        // icon's size: a 48 px menu icon gives 28 px.
        Bitmap warningBitmap = BitmapLoader.createScaledBitmap(
                addWhiteBorder(BitmapFactory.decodeResource(resources, R.drawable.ic_warning), 2),
                (navBitmap.getWidth() * 6) / 10, (navBitmap.getHeight() * 6) / 10,
                BitmapLoader.ScalingLogic.CROP);
        // The canvas is sized to hold both bitmaps at their offsets (48 px gives 68 x 66). The
        // fixed pixel offsets below are not density-scaled.
        Bitmap compositeBitmap = Bitmap.createBitmap(
                Math.max(navBitmap.getWidth(), 40 + warningBitmap.getWidth()),
                Math.max(18 + navBitmap.getHeight(), 10 + warningBitmap.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas compositeCanvas = new Canvas(compositeBitmap);
        // The menu icon is drawn 18 px down, and the warning icon at x 40, y 10, over the menu
        // icon's right edge.
        compositeCanvas.drawBitmap(navBitmap, 0, 18f, null);
        compositeCanvas.drawBitmap(warningBitmap, 40f, 10f, null);
        return new BitmapDrawable(resources, compositeBitmap);
    }

    /**
     * Adds a white halo to a bitmap that will be drawn over a non-white surface, so that
     * the image is more visible.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        // The result is borderSize larger on every side: with a 2 px border, a 24 px icon becomes
        // 28 px.
        Bitmap bmpWithBorder = Bitmap.createBitmap(
                bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        // A white filled circle, with a radius of half the new width, is drawn behind the bitmap,
        // so the halo is round.
        canvas.drawCircle(
                bmpWithBorder.getWidth() / 2, bmpWithBorder.getHeight() / 2,
                bmpWithBorder.getWidth() / 2, paint);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    public void handleHomeButtonListener() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Static accessor for the shared flag, which holds the result of the latest check or status
     * callback of any drawer menu.
     */
    public static boolean hasAllPermissions() {
        return hasAllPermissions;
    }

    /**
     * Builds the adapter on the worker thread, then posts to the UI thread. If another refresh or
     * cancelTask has changed task, the worker no longer matches and the result is dropped. Errors
     * while building or posting are logged, not rethrown.
     */
    private Runnable newDrawerMenuAdapterCreator(final Context context) {
        return () -> {
            try {
                final Thread worker = Thread.currentThread();
                final SideBarAdapter adapter = MenuItemStyleFactory.createDrawerMenuAdapter(context);
                ATouchMainLooper.runOnUiHandler(() -> {
                    if (worker != task) {
                        return;
                    }
                    drawerMenuItemView.setAdapter(adapter);
                    // A null adapter still clears the list; only a real adapter is notified.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Throwable e) {
                Timber.e(e);
            }
        };
    }
}
