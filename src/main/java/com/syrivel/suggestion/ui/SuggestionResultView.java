/*
 * Shows the suggestion rows whose counts are positive for the geozones near the user's position.
 * Rows are collected through add, but they only enter the list adapter after a refresh evaluates
 * them. Refreshes are driven by bus events for the owning view group and by clicks. When a geozone
 * refresh is pending, the current position is resolved asynchronously, the nearby geozone ids are
 * stored in EditionPreferences, and each row is re-evaluated against them. The
 * geoZoneRefreshIsRequired flag is shared between the event handlers and the resolution callbacks.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeGeoZoneRepository;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SuggestionResultView extends CustomListView implements View.OnClickListener {

    /**
     * Starts true so the first resume resolves the position. It is cleared after a result or a
     * cancel, and only a refresh event sets it again.
     */
    private boolean geoZoneRefreshIsRequired = true;
    private final TextView emptyView;

    private final Animation loadingAnimation;
    private ViewGroup viewGroup;

    private ArrayList<SuggestionResultItemView> items = new ArrayList<>();

    private static final String FOREIGN_IDS_TOKEN = ":foreignids";

    public SuggestionResultView(Context context, XMLNode node) {
        super(context, node);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyView = (TextView) inflater.inflate(R.layout.list_view_no_data, null);
        emptyView.setText(ResourceUtils.INSTANCE.getLocalizedString("no_item_found"));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setEmptyView(emptyView);
    }

    /**
     * With a pending refresh and the app not returning from background, the position is resolved
     * first. Otherwise only the stored geozone ids are recomputed from the saved position, and the
     * adapter keeps its current rows.
     */
    private void refreshView(final boolean displayUpdateMessage) {
        ATouchApplication application = ATouchApplication.getInstance(getContext());
        boolean appComesFromBackground = application.cameFromBack();

        if (geoZoneRefreshIsRequired && !appComesFromBackground) {
            loadingAnimation.start();
            CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
                @Override
                public void onResult(GeolocationPosition position) {
                    loadingAnimation.cancel();

                    // Ids are stored before the rows are evaluated, since evaluate reads them from
                    // EditionPreferences.
                    refreshGeoZoneIds();
                    geoZoneRefreshIsRequired = false;

                    // Iterate on every result single item
                    listAdapter.clear();

                    // Rows whose count is zero are left out, so a row listed before can disappear
                    // here.
                    for (SuggestionResultItemView object : items){
                        if(object.evaluate()) {
                            listAdapter.add(object);
                        }
                    }

                    if (displayUpdateMessage) {
                        Toast.makeText(getContext(),
                                ResourceUtils.INSTANCE.getLocalizedString("near_me_results_updated"),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled resolution also clears the flag, so later resumes will not retry
                    // until a refresh event sets it again. The list is left unchanged.
                    geoZoneRefreshIsRequired = false;
                }
            });
        }
        else {
            loadingAnimation.cancel();
            refreshGeoZoneIds();
        }
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Override
    public void add(View object) {
        // Only SuggestionResultItemView instances can be added; any other view makes the cast
        // throw ClassCastException. Rows are kept aside until a refresh adds them to the adapter.
        items.add((SuggestionResultItemView)object);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        super.addTo(viewGroup);
        viewGroup.add(emptyView);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Events are matched by identity against the group given to register, so events for other
        // groups are ignored.
        if (event.getViewGroup() == viewGroup) {
            refreshView(false);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    @Subscribe
    public void onLocalRefreshEvent(OnLocalRefreshEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Forcing the flag makes this refresh resolve the position again, and passing true
            // requests the update toast.
            geoZoneRefreshIsRequired = true;
            refreshView(true);
        }
    }

    private void refreshGeoZoneIds() {
        MapPositionPersistentStorage persistentStorage = MapPositionPersistentStorage.INSTANCE;
        // The position is read from MapPositionPersistentStorage rather than taken from the
        // listener's argument.
        GeolocationPosition position = persistentStorage.load();

        NearMeGeoZoneRepository suggestionGeoZoneRepository = new NearMeGeoZoneRepository(getContext());
        GeoZoneCollection geoZoneCollection = suggestionGeoZoneRepository
                .findAllGeoZoneIdsInArea(position.getX(), position.getY(), position.getFloorplan());

        EditionPreferences.INSTANCE.storeStringArray("SUGGESTION_CLOSE_GEOZONE_IDS",
                retrieveAllGeoZoneIds(geoZoneCollection.getForeignIds()));
    }

    private String[] retrieveAllGeoZoneIds(String[] foreignIds) {
        return SQLiteQueryFactory.buildShowDataQuery(getContext(), R.string.sql_select_geozone_ids_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds)
                .list(SuggestionResultView::getIds)
                .toArray(new String[0]);
    }

    private static String getIds(Cursor c) {
        return c.getString(c.getColumnIndex("id"));
    }

    @Override
    public void onClick(final View v) {
        // The same animation object is shared with refreshView, which starts and cancels it. The
        // listener set here clears the animation from the clicked view when it ends. The click
        // refreshes without a toast and honors the pending flag.
        v.startAnimation(loadingAnimation);
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        refreshView(false);
    }
}
