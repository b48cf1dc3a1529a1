/*
 * A FrameLayout panel that describes whatever is picked on the floor plan: an exhibitor, a
 * session, a booth or a shared location. One of the two show methods sets the shared state
 * (entityId, entityType, the favourite/visited strategy and the booth map), and the click handlers
 * built once in init later read that state. Route results from updateRouteInfo fill the subtitle
 * and toggle Go Now. Favourite and visited changes go through the strategy, and the registered
 * listener hears about booth choice, panel display, route start and user-data changes.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class FloorPlanInfoPanel extends FrameLayout {

    /**
     * Caps the initials shown when a shared location has no picture. For example, "abcdef" becomes
     * "ABC" and "ab" becomes "AB".
     */
    private static final int PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH = 3;

    // UI
    private Button moreInfoButton;
    private Button boothSelectButton;
    private Button optionsButton;
    private Button goNowButton;
    private Button favoriteButton;
    private Button visitedButton;
    private TextView title;
    private View subtitleLayout;
    private TextView subtitle;
    private View toolBar;
    private View sharedLocationLayout;
    private ImageView sharedLocationPicture;
    private TextView sharedLocationPicturePlaceholder;
    private TextView sharedLocationFullName;

    /**
     * Null when a booth or nothing is shown, so any path that writes favourite or visited state
     * first needs an exhibitor or session shown.
     */
    private FavoriteAndVisitedStrategy favoriteAndVisitedStrategy;
    /**
     * The booth button's original background from init, put back when the button is made
     * non-clickable after a white background replaced it.
     */
    private Drawable boothSelectButtonBackground;
    private OnFloorPlanInfoPanelListener listener;
    /**
     * Null for a shared location; for a session it must parse as an int.
     */
    private String entityId;
    private SearchEntity entity;
    private SearchSelectorOptions.SearchObjectOfInterest entityType;
    private SharedLocation sharedLocation;

    /**
     * Maps booth database id (query column 0) to booth name (column 1) for the exhibitor's other
     * booths; the current booth is removed. Insertion order matters because the picker dialog
     * lists values() in this order and selectItem maps a position back by walking entrySet in the
     * same order.
     */
    private final LinkedHashMap<String, String> booths = new LinkedHashMap<>();
    private String currentBoothDatabaseId;
    private String currentBoothName;

    /**
     * Kept so a unit change can redraw the subtitle with the last route without being given the
     * route again.
     */
    private boolean routeEnabled;
    private int routeWalkTime;
    private int routeDistance;

    private boolean visited;
    private boolean shortlisted;

    public FloorPlanInfoPanel(@NonNull Context context) {
        this(context, null);
    }

    public FloorPlanInfoPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorPlanInfoPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Inflates the layout into this view, looks up the children and wires every click handler
     * once. The handlers read the fields at click time, so they follow whatever the latest show
     * call set.
     */
    private void init() {
        routeEnabled = false;
        routeWalkTime = 0;
        routeDistance = 0;

        inflate(getContext(), R.layout.floor_plan_info_panel, this);
        title = this.findViewById(R.id.floor_plan_info_panel_title);

        subtitleLayout = this.findViewById(R.id.floor_plan_info_panel_subtitle_layout);
        subtitle = this.findViewById(R.id.floor_plan_info_panel_subtitle);

        toolBar = this.findViewById(R.id.floor_plan_info_panel_toolbar);
        sharedLocationLayout = this.findViewById(R.id.floor_plan_info_panel_shared_location_layout);
        sharedLocationPicture = this.findViewById(R.id.floor_plan_info_panel_picture);
        sharedLocationPicturePlaceholder = this.findViewById(R.id.floor_plan_info_panel_picture_placeholder);
        sharedLocationFullName = this.findViewById(R.id.floor_plan_info_panel_full_name);

        moreInfoButton = this.findViewById(R.id.floor_plan_info_panel_more_info);
        moreInfoButton.setText(ResourceUtils.INSTANCE.getLocalizedString("more_info"));
        moreInfoButton.setOnClickListener(clickedView -> {
            Intent intentAction = null;

            // A BOOTH type matches no case and leaves the intent null, so nothing is sent and no
            // statistic is logged.
            switch (entityType) {
                case SHARED_LOCATION:
                    String openUrlAction = SmartActionType.OPEN_URL_WITH_AUTHENTICATION.action();
                    String profileUrl = sharedLocation.getProfileURL();
                    // The smart action string is the action name, a slash, then the profile URL.
                    intentAction = NavigationIntentFactory.newSmartActionIntent(openUrlAction + "/" + profileUrl, getContext());
                    break;
                case EXHIBITOR:
                case SESSION:
                    intentAction = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(getContext(), entityType.eventStatType.getType());
                    intentAction.putExtra("targetParameterValue", entityId);
                    intentAction.putExtra("DATA_TYPE_KEY", entityType.name());
                    break;
            }

            if (intentAction != null) {
                StatisticSender.send(getContext(), EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", entityId);
                getContext().sendBroadcast(intentAction);
            }
        });

        boothSelectButton = this.findViewById(R.id.floor_plan_info_panel_booth);
        boothSelectButton.setOnClickListener(clickedView -> {
            // Built from the map each time it is clicked, so the dialog always reflects the booth
            // list loaded by the last exhibitor show.
            CharSequence[] items = booths.values().toArray(new CharSequence[]{});

            DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setTitle(getContext().getResources()
                            .getQuantityString(R.plurals.search_select_a_booth, booths.size(), booths.size()))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.cancel, null)
                    .setItems(items, (dialog, position) -> selectItem(position))
                    .create().show();
        });
        boothSelectButtonBackground = boothSelectButton.getBackground();

        goNowButton = this.findViewById(R.id.floor_plan_info_panel_go_now);
        goNowButton.setText(ResourceUtils.INSTANCE.getLocalizedString("go_now"));
        goNowButton.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());

        // Without the location feature the Go Now button is taken out of the layout and the field
        // set to null. That is why updateRouteInfo checks it for null.
        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {
            goNowButton.setOnClickListener(clickedView -> {
                if (listener != null) {
                    listener.onGoNowClicked(entity, currentBoothName, title.getText().toString());
                }
            });
        } else {
            ((ViewManager) goNowButton.getParent()).removeView(goNowButton);
            goNowButton = null;
        }

        favoriteButton = this.findViewById(R.id.floor_plan_info_panel_favorite);
        favoriteButton.setText(ResourceUtils.INSTANCE.getLocalizedString("favorite"));
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_map_favorite, 0, 0);
        // Login runs first. On success the toggle is posted to the view's message queue, so it
        // runs on the UI thread after login returns. Passing the current flag works because
        // setFavorite stores the inverse of its argument.
        favoriteButton.setOnClickListener(v -> {
            LoginDSL.login(getContext(), new LoginListener() {
                @Override
                public void onSuccess() {
                    v.post(() -> setFavorite(shortlisted));
                }

                @Override
                public void onError() {

                }
            });
        });
        visitedButton = this.findViewById(R.id.floor_plan_info_panel_visited);
        visitedButton.setText(ResourceUtils.INSTANCE.getLocalizedString("visited"));
        visitedButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_check_circle_black_24dp, 0, 0);
        // Same pattern as favourite, but setVisited takes the new value directly, so the flag is
        // negated here.
        visitedButton.setOnClickListener(v -> {
            LoginDSL.login(getContext(), new LoginListener() {
                @Override
                public void onSuccess() {
                    v.post(() -> setVisited(!visited));
                }

                @Override
                public void onError() {

                }
            });
        });

        optionsButton = this.findViewById(R.id.floor_plan_info_panel_settings_button);
        // Hidden for good here; nothing in this class makes it visible again.
        optionsButton.setVisibility(GONE);
    }

    /**
     * Position comes from the dialog, which lists booths.values() in map order. With three booths
     * and pos 1, the first entry is skipped and the second becomes the current booth. The button
     * text changes and the listener is told.
     */
    private void selectItem(int pos) {
        // Walk the insertion-ordered map to find the booth at the given position
        int i = 0;
        for (Map.Entry<String, String> booth : booths.entrySet()) {
            if (i != pos) {
                i++;
                continue;
            }
            currentBoothDatabaseId = booth.getKey();
            currentBoothName = booth.getValue();
            boothSelectButton.setText(currentBoothName);
            if (listener != null) {
                listener.onRelatedBoothSelected(currentBoothDatabaseId, currentBoothName);
            }
            break;
        }
    }

    private void selectUnitType(View v) {
        PopupMenu unitTypeMenu = new PopupMenu(ProgressDialogUtil.getDefaultDeviceTheme(getContext()), v);
        unitTypeMenu.getMenuInflater().inflate(R.menu.floor_plan_info_panel_settings, unitTypeMenu.getMenu());
        final MenuItem feetItem = unitTypeMenu.getMenu().findItem(R.id.floor_plan_info_panel_settings_feet);
        final MenuItem metersItem = unitTypeMenu.getMenu().findItem(R.id.floor_plan_info_panel_settings_meters);
        if (UnitTypeProvider.unitTypeIsMetric(getContext())) {
            metersItem.setChecked(true);
        } else {
            feetItem.setChecked(true);
        }

        unitTypeMenu.setOnMenuItemClickListener(item -> {
            item.setChecked(true);

            if (item == feetItem) {
                UnitTypeProvider.setUserUnitType(getContext(), false);
            } else if (item == metersItem) {
                UnitTypeProvider.setUserUnitType(getContext(), true);
            }
            updateDistanceText();
            return true;
        });
        unitTypeMenu.show();
    }

    protected void shareLocation() {
        Toast.makeText(getContext(), "Share Location", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks visited only when an exhibitor or session is shown; for booths and shared locations
     * the strategy is null and nothing happens.
     */
    public void reachedToDestination() {
        if (favoriteAndVisitedStrategy != null) {
            setVisited(true);
        }
    }

    /**
     * Does nothing when the value is unchanged. If no user is logged in, a login-required toast
     * appears and the flag stays as it was. The listener is still notified and the icon repainted
     * in both cases.
     */
    public void setVisited(boolean b) {

        if (visited != b) {

            if (LoginService.isUserLogged(getContext())) {
                if (b) {
                    favoriteAndVisitedStrategy.setAsVisited(getContext(), entityId);
                    Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_visited"), Toast.LENGTH_SHORT).show();
                } else {
                    favoriteAndVisitedStrategy.setAsUnvisited(getContext(), entityId);
                    Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unvisited"), Toast.LENGTH_SHORT).show();
                }
                visited = b;
            } else {
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("login_required"), Toast.LENGTH_SHORT).show();
            }

            if (listener != null) {
                listener.onUpdateBoothUserData();
            }
            showVisited();
        }
    }

    private void showVisited() {

        if (visited) {
            setButtonDrawableTopColor(visitedButton, R.color.black);
        } else {
            setButtonDrawableTopColor(visitedButton, R.color.grey_ton4);
        }
    }

    /**
     * Stores the inverse of the argument, so callers pass the current state to toggle it. With
     * shortlisted true, setFavorite(true) makes it false and unshortlists the entity. The change
     * is only saved through the strategy when a user is logged in, and the toast tells which way
     * it went.
     */
    protected void setFavorite(boolean b) {
        shortlisted = !b;
        if (LoginService.isUserLogged(getContext())) {
            if (shortlisted) {
                favoriteAndVisitedStrategy.shortList(getContext(), entityId);
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_favorite"), Toast.LENGTH_SHORT).show();
            } else {
                favoriteAndVisitedStrategy.unShortList(getContext(), entityId);
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unfavorite"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("login_required"), Toast.LENGTH_SHORT).show();
        }

        if (listener != null) {
            listener.onUpdateBoothUserData();
        }
        showFavorite();
    }

    private void showFavorite() {
        if (shortlisted) {
            setButtonDrawableTopColor(favoriteButton, R.color.black);
        } else {
            setButtonDrawableTopColor(favoriteButton, R.color.grey_ton4);
        }
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable set in init. SRC_ATOP tints only its
     * opaque pixels, black for on and grey for off.
     */
    private void setButtonDrawableTopColor(Button button, int color) {
        button.getCompoundDrawables()[1].setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
    }

    public void setListener(OnFloorPlanInfoPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Switches the panel to shared-location mode with entityId null, so More Info opens the
     * profile URL instead of a page by id. With a floor element, the booth button shows its booth
     * id and cannot be clicked; without one it is hidden.
     */
    public void show(SharedLocation sharedLocation, FloorElement floorElement) {
        entityId = null;
        entityType = SearchSelectorOptions.SearchObjectOfInterest.SHARED_LOCATION;
        this.sharedLocation = sharedLocation;
        this.setupVisibilitySharedLocation();
        title.setText(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_shared_location"));
        sharedLocationFullName.setText(sharedLocation.getFullName());
        String fullName = sharedLocation.getFullName();
        // The substring end is capped by the name's length, so names shorter than the limit are
        // used whole.
        sharedLocationPicturePlaceholder.setText(fullName.substring(0, Math.min(PICTURE_PLACEHOLDER_MAX_TEXT_LENGTH, fullName.length())).toUpperCase());
        // getFileForGlide may return null when copying fails; the circle crop applies to whatever
        // Glide loads.
        Glide.with(this)
                .load(getFileForGlide(sharedLocation.getPhoto()))
                .apply(RequestOptions.circleCropTransform())
                .into(sharedLocationPicture);

        if (floorElement != null) {
            boothSelectButton.setText(floorElement.getBoothId());
            setSelectBoothButtonClickable(false);
        } else {
            boothSelectButton.setVisibility(GONE);
        }
    }

    /**
     * Resets the panel for an exhibitor, booth or session and reloads stored user data. The
     * listener gets the entity's booth id at the end, whatever the type.
     */
    public void show(SearchEntity entity) {
        this.entity = entity;
        entityId = entity.getId();
        entityType = entity.getEntityType();
        sharedLocation = null;
        String boothDatabaseID = entity.getBoothId();

        Exhibitor exhibitor;
        Session session;
        this.setupVisibilityEntity();

        switch (entityType) {
            case EXHIBITOR:
                // TargetType.valueOf needs a TargetType constant whose name matches the search
                // type's name.
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));

                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);

                exhibitor = ExhibitorDataProvider.getExhibitorByID(getContext(), entityId);

                title.setText(exhibitor.getName());

                // Cleared before the query so booths from a previously shown exhibitor don't carry
                // over.
                booths.clear();
                String sql = getContext().getString(R.string.sql_req_select_exhibitor_booth_list_by_exhibitor_id);
                Cursor c = null;
                // A failed query is logged and the map keeps whatever rows were read before the
                // failure, possibly none. The cursor is closed in every case.
                try {
                    c = SQLiteQueryFactory.buildShowDataCursor(getContext(), sql, new String[]{entityId});
                    if (c.moveToFirst()) {
                        do {
                            booths.put(c.getString(0), c.getString(1));
                        } while (c.moveToNext());
                    }
                } catch (Exception e) {
                    Timber.e(e);
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }

                // The current booth is taken from the full list and then removed, so the picker
                // offers only the other booths. An exhibitor with three booths leaves two and a
                // clickable button; with one booth the map ends up empty and the button cannot be
                // clicked.
                currentBoothName = booths.get(boothDatabaseID);
                booths.remove(boothDatabaseID);
                currentBoothDatabaseId = boothDatabaseID;
                boothSelectButton.setText(currentBoothName);

                setSelectBoothButtonClickable(booths.size() > 0);

                if (listener != null) {
                    // Passes this panel's own map instance, so the receiver sees later changes to
                    // it.
                    listener.onRelatedBoothListChanged(booths);
                }
                break;

            case BOOTH:
                // Cleared so favourite and visited actions and showUserData skip booths.
                favoriteAndVisitedStrategy = null;

                visitedButton.setVisibility(GONE);
                favoriteButton.setVisibility(GONE);
                moreInfoButton.setVisibility(GONE);

                title.setText(entity.getName());
                boothSelectButton.setVisibility(GONE);
                break;

            case SESSION:
                favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.valueOf(entityType.toString()));

                visitedButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                moreInfoButton.setVisibility(View.VISIBLE);

                // The id must be a numeric string, or parseInt throws NumberFormatException.
                session = SessionDataProvider.getSessionByID(getContext(), Integer.parseInt(entityId));

                title.setText(session.getName());
                boothSelectButton.setVisibility(GONE);
                break;
        }

        showUserData();

        if (listener != null) {
            listener.onPanelShown(boothDatabaseID);
        }
    }

    /**
     * Always makes the button visible. Clickable gets a white background and a drop-down arrow;
     * non-clickable gets the saved background and just the booth icon.
     */
    private void setSelectBoothButtonClickable(boolean clickable) {
        boothSelectButton.setVisibility(VISIBLE);
        boothSelectButton.setClickable(clickable);
        if (clickable) {
            boothSelectButton.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.white));
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, R.drawable.ic_drop_down, 0);
        } else {
            boothSelectButton.setBackground(boothSelectButtonBackground);
            boothSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_booth, 0, 0, 0);
        }
    }

    public void updateRouteInfo(final RouteMaker route) {

        // An empty route hides Go Now and the walk time; a route shows both. Walk time and
        // distance are kept only for a non-empty route, so older values stay otherwise.
        routeEnabled = !route.isEmpty();

        if (!routeEnabled) {
            if (goNowButton != null) {
                goNowButton.setVisibility(GONE);
            }
            subtitleLayout.setVisibility(GONE);
        } else {
            if (goNowButton != null) {
                goNowButton.setVisibility(VISIBLE);
            }
            subtitleLayout.setVisibility(VISIBLE);

            // Walk time is in whole minutes and distance in meters; updateDistanceText converts
            // the distance to the user's unit.
            routeWalkTime = route.getWalkTimeInMinutes();
            routeDistance = route.getWalkDistanceInMeters();
            updateDistanceText();
        }
    }

    /**
     * Runs only while a route is active. A walk time of 0 picks the "less than 1 min" template,
     * which takes only the distance; otherwise the template gets the minutes and the distance. For
     * example, 4 minutes over 300 meters formats 4 and the distance string from UnitTypeProvider.
     */
    private void updateDistanceText() {
        if (routeEnabled) {
            String distanceString = UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), routeDistance);
            String description;
            if (routeWalkTime < 1) {
                description = String.format(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_route_description_less_than_1min"), distanceString);
            } else {
                description = String.format(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_info_panel_route_description"), routeWalkTime, distanceString);
            }
            subtitle.setText(description);
        }
    }

    // Consume all touches so they don't reach the view underneath the panel
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * A shared location shows the name and picture block instead of the action toolbar;
     * setupVisibilityEntity does the reverse.
     */
    private void setupVisibilitySharedLocation() {
        toolBar.setVisibility(GONE);
        sharedLocationLayout.setVisibility(VISIBLE);
    }

    private void setupVisibilityEntity() {
        toolBar.setVisibility(VISIBLE);
        sharedLocationLayout.setVisibility(GONE);
    }

    /**
     * Reads the saved favourite and visited flags for entityId and redraws both icons. When no
     * strategy is set, the flags and icons are left as they were.
     */
    public void showUserData() {
        if (favoriteAndVisitedStrategy != null) {
            shortlisted = favoriteAndVisitedStrategy.isShortlisted(this.getContext(), entityId);
            visited = favoriteAndVisitedStrategy.isVisited(this.getContext(), entityId);
            showFavorite();
            showVisited();
        }
    }

    /**
     * Copies the released file to a ".png" file next to it so Glide can load it.
     *
     * @return the copied file, or null if copying failed
     */
    @Nullable
    public File getFileForGlide(String path) {

        try {
            // The copy sits next to the released file with ".png" added to its path. The released
            // path is resolved twice, once for the target and once for the source.
            File file = new File(SherpaFileUtils.getReleasedFilePath(getContext(), path) + ".png");
            FileUtils.copyFile(new File(SherpaFileUtils.getReleasedFilePath(getContext(), path)), file);
            return file;
        } catch (IOException e) {
            Timber.e(e);
        }

        return null;
    }

    /**
     * Callbacks sent from the panel's click handlers and show methods; every call is skipped while
     * no listener is set.
     */
    public interface OnFloorPlanInfoPanelListener {

        void onPanelShown(String boothDatabaseId);

        void onRelatedBoothSelected(String boothDatabaseId, String boothName);

        /**
         * Gets the remaining related booths keyed by database id, with the current booth left out.
         */
        void onRelatedBoothListChanged(HashMap<String, String> related);

        /**
         * Gets the shown entity, the current booth name and the title text; for a booth or session
         * the booth name can be left over from an earlier exhibitor.
         */
        void onGoNowClicked(final SearchEntity entity, String endBoothName, String participantName);

        void onUpdateBoothUserData();

    }

}
