/*
 * Shows a leaderboard whose adapter is picked by the node's dataType, with the sync settings
 * maxRank, tableName, only_today and refreshInterval read from the node. Nothing is loaded at
 * construction. Each resume event for this view's group starts a DataAggregateService sync, and
 * when refreshInterval is positive a Timer repeats the sync. A separate receiver object waits for
 * the sync-finished event, unsubscribes itself, and then reloads rows from the database or shows
 * the no-data label. A pause event for the same group unsubscribes the receiver and cancels the
 * timer.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardParticipantViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardProductViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.service.DataAggregateService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is created to set Leader board items view. OnLocalResumeEvent is trigged to update the
 * list when the view is displayed. Schedule timer is created for data refresh with specific time interval.
 */
public class LeaderBoardView extends LinearLayout implements IViewGroup<View> {

    private AbstractRecyclerViewAdapter adapter;
    private String maxRank;
    private String tableName;
    private boolean onlyToday;
    private RecyclerView recyclerView;
    private View loadingView;
    private TextView noDataIndicatorView;
    private final XMLNode node;
    private RecyclerViewConverterUtils converter;
    private ViewGroup viewGroup;
    /**
     * Timer period in milliseconds; it stays 0 when the attribute is empty, and no repeating sync
     * is scheduled then.
     */
    private int refreshInterval;
    /**
     * Holds the timer from the most recent resume, which is the one a pause cancels.
     */
    private Timer timer;
    /**
     * True while this view itself is subscribed on BaseEventBus, so attach and detach never
     * register or unregister it twice.
     */
    private boolean registered;

    public LeaderBoardView(Context ctx, XMLNode dataAggSubNode) {
        super(ctx);

        node = dataAggSubNode;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, LeaderBoardView.this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        noDataIndicatorView.setText(ResourceUtils.INSTANCE.getLocalizedString("no_item_found"));
        noDataIndicatorView.setVisibility(GONE);
        loadingView = findViewById(R.id.data_aggregate_loading);
        loadingView.setVisibility(VISIBLE);

        // This is used to load the data rows from the DB
        converter = new RecyclerViewConverterUtils(getContext(), node);

        initAdapter(node);
    }

    private void initAdapter(XMLNode dataAggSubNode) {
        adapter = getRecyclerViewAdapter(dataAggSubNode);

        // Setup the recycle view's adapter
        RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setBackgroundResource(R.color.grey_ton2);

        maxRank = dataAggSubNode.getAttribute("maxRank");
        tableName = dataAggSubNode.getAttribute("tableName");
        // Only the exact string "true" turns on the today-only sync; any other value, including
        // "TRUE", turns it off.
        onlyToday = dataAggSubNode.getAttribute("only_today").compareTo("true") == 0;

        String interval = dataAggSubNode.getAttribute("refreshInterval");
        if(!TextUtils.isEmpty(interval)){
            // A value that is not a whole number makes parseInt throw NumberFormatException during
            // construction.
            refreshInterval = Integer.parseInt(interval);
        }
    }

    private AbstractRecyclerViewAdapter getRecyclerViewAdapter(XMLNode dataAggSubNode) {

        DataTypeEnum dte = DataTypeEnum.fromString(dataAggSubNode.getAttribute("dataType"));

        switch (dte) {
            case LEADER_BOARD_EXHIBITOR: {
                adapter = new LeaderBoardExhibitorViewAdapter(getContext(), dataAggSubNode);
                break;
            }
            case LEADER_BOARD_PRODUCT: {
                adapter = new LeaderBoardProductViewAdapter(getContext(), dataAggSubNode);
                break;
            }
            case LEADER_BOARD_PARTICIPANT: {
                adapter = new LeaderBoardParticipantViewAdapter(getContext(), dataAggSubNode);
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

            // The receiver is subscribed before the sync starts, so the finished event cannot
            // arrive while nobody is listening.
            BaseEventBus.register(eventSyncReceiver);
            DataAggregateService.sync(getContext(), maxRank, tableName, onlyToday);

            if (refreshInterval > 0) {
                // A new timer is created on every resume, so each pause must cancel it before the
                // next resume replaces the field.
                timer = new java.util.Timer();
                TimerTask syncTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The receiver unsubscribes after each finished event, so every scheduled
                        // sync subscribes it again first.
                        BaseEventBus.register(eventSyncReceiver);
                        DataAggregateService.sync(getContext(), maxRank, tableName, onlyToday);
                    }
                };

                // The first repeat runs after one full interval and then at that fixed rate, e.g.
                // 30000 syncs at 30 s, 60 s, 90 s. The task runs on the Timer's own background
                // thread.
                timer.scheduleAtFixedRate(syncTask, refreshInterval, refreshInterval);
            }
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent evt) {
        if (evt.getViewGroup() == viewGroup) {
            // Unsubscribing the receiver and cancelling the timer stops both pending results and
            // further scheduled syncs while the view is paused.
            BaseEventBus.unregister(eventSyncReceiver);
            if (timer != null) {
                timer.cancel();
            }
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
        // Subscribes this view for resume and pause events and stores the group those events are
        // matched against.
        BaseEventBus.register(this);
        registered = true;
        this.viewGroup = viewGroup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again on reattach, but only if register was called earlier and a detach has
        // since unsubscribed it.
        if (viewGroup != null && !registered) {
            BaseEventBus.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            BaseEventBus.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears the rows before appending, so each sync result replaces the board instead of
     * extending it.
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

    /**
     * Unlike the loading view, this only switches between the list and the no-data label; the sync
     * receiver hides the loading view itself.
     */
    private void resolveListViewVisibility() {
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

    /**
     * Kept as a separate object so it can subscribe and unsubscribe for each sync on its own,
     * without changing this view's resume and pause subscription.
     */
    private Object eventSyncReceiver = new Object(){
        @Subscribe
        public void onReceive(OnDataAggregateSyncFinishedEvent evt) {
            // Unsubscribing first means each subscription handles exactly one finished event.
            BaseEventBus.unregister(this);
            // On success the rows are reloaded from the DB and the list is shown, or the no-data
            // label when the board is empty. On failure the no-data label replaces the list.
            if (evt.isSuccess()) {
                // Reload event list
                loadAdapter();
                loadingView.setVisibility(GONE);
            } else {
                // Show no data indicator
                noDataIndicatorView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
            }
        }
    };

}
