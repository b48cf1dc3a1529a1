/*
 * Lists rows loaded from the local database and then reorders them by distance from the user. The
 * adapter type comes from the node's dataType. Its rows are shown at once, and their booth ids are
 * joined into one comma-separated string. The user's position is then resolved and mapped to a
 * hall id through SQL, and a remote booth-distance request is enqueued with that position and the
 * ids. A successful, non-empty reply writes each booth's distance into the matching rows, sorts
 * them nearest first and refreshes the list. The registered flag keeps the event-bus subscription
 * in step across register, attach and detach.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorShortlist;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistance;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistanceServices;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistancesResponse;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * List view of exhibitor entries, sorted by distance from the user's current position.
 */
public class DataGeolocationListView extends LinearLayout implements IViewGroup<View> {

    private final XMLNode node;
    private RecyclerViewAdapterInterface adapter;
    private RecyclerView recyclerView;
    private View loadingView;
    private View noDataIndicatorView;
    /**
     * Loads rows from the database for the adapter's entity class; it is built from the same node
     * as the adapter.
     */
    private RecyclerViewConverterUtils converter;
    /**
     * The view group passed to register; events carrying this group are the ones meant for this
     * view.
     */
    private ViewGroup viewGroup;
    /**
     * True while this view is subscribed on BaseEventBus, so attach and detach never register or
     * unregister it twice.
     */
    private boolean registered;

    public DataGeolocationListView(Context ctx, XMLNode dataAggSubNode) {
        super(ctx);

        node = dataAggSubNode;

        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, DataGeolocationListView.this);

        // A height of zero with weight 1 makes the view fill whatever space is left in a vertical
        // LinearLayout parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        noDataIndicatorView.setVisibility(GONE);
        loadingView = findViewById(R.id.data_aggregate_loading);
        loadingView.setVisibility(VISIBLE);

        // This is used to load the data rows from the DB
        converter = new RecyclerViewConverterUtils(getContext(), node);

        initAdapter(node);
    }

    private void initAdapter(XMLNode dataAggSubNode) {
        // getRecyclerViewAdapter also assigns the adapter field, which the rest of this method and
        // loadAdapter depend on.
        adapter = getRecyclerViewAdapter(dataAggSubNode);

        // Setup the recycle view's adapter
        RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setBackgroundResource(R.color.grey_ton2);

        // Rows must be loaded before the booth ids are collected, because the ids are read from
        // the adapter's rows.
        loadAdapter();

        // Builds the id list with a comma before every id after the first, e.g. booth ids 12, 7
        // and 30 give "12,7,30", and no rows give an empty string. Every row must be an
        // ExhibitorShortlist for the cast below to succeed.
        String boothIds = "";
        for (AbstractEntity abstractEntity : (List<AbstractEntity>) adapter.getDataRows()) {
            if (StringUtils.isNotEmpty(boothIds)) {
                boothIds += ",";
            }
            boothIds += ((ExhibitorShortlist) abstractEntity).getBoothId();
        }

        // Effectively final copy so the anonymous listener can capture the joined ids.
        String finalBoothIds = boothIds;
        CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {

            @Override
            public void onResult(GeolocationPosition geolocationPosition) {
                // The hall id is found by the floorplan of the resolved position and sent to the
                // service as a string, together with the x and y coordinates.
                int hall = SQLiteQueryFactory.buildShowDataQuery(getContext(), R.string.sql_req_select_exhibithall_id)
                        .addStringParam(":foreignid", geolocationPosition.getFloorplan()).execForInt();
                BoothDistanceServices.boothDistances(getContext()).distances(LoginDataProvider.INSTANCE.getToken(), ContainerCore.INSTANCE.getEditionCode(), LoginDataProvider.INSTANCE.getUserId(), String.valueOf(hall),
                        String.valueOf(geolocationPosition.getX()), String.valueOf(geolocationPosition.getY()), finalBoothIds, true).enqueue(new Callback<BoothDistancesResponse>() {
                    @Override
                    public void onResponse(Call<BoothDistancesResponse> call, Response<BoothDistancesResponse> response) {
                        // Rows change only when the body is present, succes is true and at least
                        // one booth came back; any other reply leaves the list in database order.
                        if (response.body() != null && response.body().succes && response.body().booths.size() > 0) {
                            for (BoothDistance boothDistance : response.body().booths) {
                                for (AbstractEntity abstractEntity : (List<AbstractEntity>) adapter.getDataRows()) {
                                    ExhibitorShortlist exhibitorShortlist = (ExhibitorShortlist) abstractEntity;
                                    // Rows are matched by getBooth against boothNumber, ignoring
                                    // case. A row without a match keeps the distance it already
                                    // had, and if two replies name the same booth, the later one
                                    // wins.
                                    if (exhibitorShortlist.getBooth().equalsIgnoreCase(boothDistance.boothNumber)) {
                                        exhibitorShortlist.setDistance(boothDistance.roundedDistanceInMeter);
                                    }
                                }
                            }

                            // Sorts in ascending distance. Collections.sort is stable, so rows
                            // with equal distances keep their load order, e.g. distances 40, 15,
                            // 40 become 15, 40, 40.
                            Collections.sort(adapter.getDataRows(), (o1, o2) -> {
                                ExhibitorShortlist e1 = (ExhibitorShortlist) o1;
                                ExhibitorShortlist e2 = (ExhibitorShortlist) o2;
                                return Integer.compare(e1.getDistance(), e2.getDistance());
                            });

                            ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<BoothDistancesResponse> call, Throwable t) {
                        // A failed request is only logged; the list stays as loaded from the
                        // database.
                        Timber.e(t);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * EXHIBITOR_SHORTLIST gets the map-style exhibitor adapter; every other dataType falls back to
     * DefaultViewAdapter.
     */
    private RecyclerViewAdapterInterface getRecyclerViewAdapter(XMLNode dataAggSubNode) {

        DataTypeEnum dte = DataTypeEnum.fromString(dataAggSubNode.getAttribute("dataType"));

        switch (dte) {
            case EXHIBITOR_SHORTLIST: {
                adapter = new ExhibitorMapViewAdapter(getContext(), dataAggSubNode);
                break;
            }
            default: {
                adapter = new DefaultViewAdapter(getContext(), dataAggSubNode);
                break;
            }
        }
        return adapter;
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent evt) {
        if (evt.getViewGroup() == viewGroup) {
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent evt) {
        if (evt.getViewGroup() == viewGroup) {
        }
    }

    @Override
    public void addTo(IViewGroup mainView) {
        mainView.add(this);
    }

    @Override
    public void add(View view) {

    }

    @Override
    public void register(ViewGroup viewGroup) {
        // Subscribes this view for the local resume and pause events and remembers the group that
        // those events are matched against.
        BaseEventBus.register(this);
        registered = true;
        this.viewGroup = viewGroup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again on reattach, but only if register was called earlier (viewGroup is set)
        // and a detach has since unsubscribed it.
        if (viewGroup != null && !registered) {
            BaseEventBus.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes on detach so the bus no longer delivers events to a view that is off
        // screen.
        if (registered) {
            BaseEventBus.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears the rows before appending, so each call replaces the list rather than adding to it.
     */
    public void loadAdapter() {
        adapter.clearRows();
        adapter.appendRows(loadData());
        resolveListViewVisibility();
    }

    ArrayList loadData() {
        // Load the data rows from the DB
        ArrayList dataRows = converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0, null);
        return dataRows;
    }

    private void resolveListViewVisibility() {

        // The loading view is hidden as soon as local rows are in; the distance request that
        // follows does not show it again.
        loadingView.setVisibility(GONE);

        boolean noItems = adapter.getItemCount() == 0;

        // Set whether we show the "No items" label depending if there are items to show
        noDataIndicatorView.setVisibility(noItems ? VISIBLE : GONE);

        // Show the list only if there are items to display
        recyclerView.setVisibility(noItems ? GONE : VISIBLE);

    }

    @Override
    public void apply(IViewBehavior appController, XMLNode node) {

    }

    @Override
    public void onCompositionComplete() {

    }
}
