/*
 * Builds an activity's action bar menu from a view's XML configuration. The search item is always
 * inflated and restyled with edition colors. Share and tutorial items are added when the
 * configuration refers to them. An overflow spinner is added when the overlay menu adapter for the
 * configured action has entries. The styling finds SearchView's internal child views by framework
 * ids at run time, and reaches private fields by reflection, ignoring any failure.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.lang.reflect.Field;

/**
 * ActionMenuInflater allows creating menus for the Android ActionBar.
 */
public class ActionMenuInflater {

    public static void inflate(Activity activity, Menu menu, XMLNode viewConfig) {
        String actionMenu = viewConfig.getAttribute("actionMenu");
        MenuInflater menuInflater = activity.getMenuInflater();
        // Called first, so the search item is inflated before the others.
        initSearchView(activity, menuInflater, menu);
        if (ActionUtils.containShareActionsNode(viewConfig)) {
            menuInflater.inflate(R.menu.share_menu, menu);
        }
        // The tutorial item is added only when the configuration has a tutorial reference and the
        // actionMenu attribute is not "mainmenu", compared without regard to case.
        if (TutorialUtils.containTutorialRef(viewConfig) && !actionMenu.equalsIgnoreCase("mainmenu")) {
            menuInflater.inflate(R.menu.tutorial_menu, menu);
        }
        createOverlayMenu(activity, actionMenu, menu, menuInflater);
    }

    private static void initSearchView(Activity activity, MenuInflater menuInflater, Menu menu) {
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        // The edition title color tints the idle magnifier icon. grey_ton5 is used for the hint
        // and the active magnifier. grey_ton10 is used for typed text and the close and voice
        // icons.
        int searchViewColor = resources.getActionbarTitleColor();
        int searchViewItemColor = ContextCompat.getColor(activity, R.color.grey_ton5);
        int searchViewBackgroundColor = ContextCompat.getColor(activity, R.color.grey_ton10);
        menuInflater.inflate(R.menu.action_bar_pages_activity, menu);
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setBackgroundColor(resources.getTone6());
        // Ties the search view to this activity's searchable configuration from the system search
        // service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // Framework view ids are found by name at run time because they are not in the app's R
        // class.
        int id = activity.getResources().getIdentifier("android:id/search_edit_frame", null,
                null);
        View searchPlate = searchView.findViewById(id);
        ColorDrawable colorDrawable = new ColorDrawable(resources.getTone2());
        // The edit frame gets tone 2, while the whole search view has tone 6.
        searchPlate.setBackground(colorDrawable);
        id = activity.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = (EditText) searchView.findViewById(id);
        searchText.setHintTextColor(searchViewItemColor);
        searchText.setTextColor(searchViewBackgroundColor);
        try {
            // Sets TextView's private cursor drawable resource to 0 by reflection; if the field is
            // missing or blocked, the exception is ignored and the cursor is left as it was.
            Field f2 = TextView.class.getDeclaredField("mCursorDrawableRes");
            f2.setAccessible(true);
            f2.set(searchText, 0);
        } catch (Exception ignore) {
        }
        setIconColor(searchView, "android:id/search_close_btn", searchViewBackgroundColor);
        setIconColor(searchView, "android:id/search_voice_btn", searchViewBackgroundColor);
        try {
            // hide the search hint icon; if not reachable, tint it instead
            Field f1 = SearchView.class.getDeclaredField("mSearchHintIcon");
            f1.setAccessible(true);
            Drawable img = (Drawable) f1.get(searchView);
            // Zero bounds make the hint icon draw nothing.
            img.setBounds(0, 0, 0, 0);
        } catch (Exception ignore) {
            // Used when the hint icon field cannot be reached: the magnifier shows the title color
            // when idle, turns grey_ton5 when the search opens or the text gains focus, and goes
            // back on close.
            setIconColor(searchView, "android:id/search_mag_icon", searchViewColor);
            searchView.setOnSearchClickListener(v -> setIconColor(searchView, "android:id/search_mag_icon", searchViewItemColor));
            searchView.setOnCloseListener(() -> {
                setIconColor(searchView, "android:id/search_mag_icon", searchViewColor);
                // Returning false lets SearchView carry out its default close handling.
                return false;
            });
            searchText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    setIconColor(searchView, "android:id/search_mag_icon", searchViewItemColor);
                }
            });
        }
    }

    private static void setIconColor(View searchView, String id, int color) {
        int rid = searchView.getContext().getResources().getIdentifier(id, null, null);
        ImageView img = (ImageView) searchView.findViewById(rid);
        // MULTIPLY mode multiplies the icon's pixels by the color, which tints it; the filter is
        // set on the image's current drawable.
        img.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private static void createOverlayMenu(Context context, String action, Menu menu, MenuInflater menuInflater) {
        SpinnerAdapter adapter = MenuItemStyleFactory.createToolbarOverlayMenuAdapter(context, action);
        // No overflow item is added for a null or empty adapter; the null checks below skip the
        // spinner setup if the item or its action view is missing.
        if (adapter != null && adapter.getCount() > 0) {
            menuInflater.inflate(R.menu.actionbar_overflow_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.item_overflow);
            if (menuItem != null) {
                Spinner overflowMenu = (Spinner) menuItem.getActionView();
                if (overflowMenu != null) {
                    overflowMenu.setAdapter(adapter);
                }
            }
        }
    }
}
