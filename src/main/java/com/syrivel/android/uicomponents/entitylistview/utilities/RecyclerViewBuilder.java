/*
 * Shows a scrollable, filterable list of entities whose rows come from the SQL query and data type
 * in a screen's XML node, loaded in pages of 50. The constructor inflates the layout, reads the
 * login state and sets up the filter button. The list itself is built only in onInjectionDone,
 * after intent extras are injected, because it first puts the injected parameter into the SQL.
 * Scrolling starts at most one background task at a time, held in refreshTask, to append the next
 * page or reload a stale one. Event-bus handlers, active after register, reload or patch rows on
 * resume, logout and user-data sync.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnykov.fab.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterListAdapter;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterProvider;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.ArticleViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DealViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.NoteViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.android.uicomponents.entitylistview.items.ScanExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanHistoryViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanParticipantViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SessionViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SpeakerViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * The adapter and converter are null until onInjectionDone runs, so the event handlers and the
 * filter dialog's apply and clear actions depend on that call having happened.
 */
public class RecyclerViewBuilder
        extends LinearLayout
        implements IViewGroup<View>,
                   IntentExtrasReceiver
{

    /**
     * Shown instead of the list whenever the adapter holds no rows.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private TextView noDataIndicator;


    /**
     * Filled from the intent extra of this name before onInjectionDone runs; it is the value
     * substituted into the SQL.
     */
    @InjectIntentExtraString("targetParameterValue")
    private String targetParameterValue;

    /**
     * When empty, the SQL is left unchanged.
     */
    @InjectIntentExtraString("targetParameterName")
    private String targetParameterName;

    private RecyclerView recyclerView;

    /**
     * The single page task in flight, or null when idle. The scroll listener starts a new task
     * only while this is null, so page loads never overlap.
     */
    private AsyncTask<Void, ArrayList, Void> refreshTask;

    private LinearLayoutManager layoutManager;

    private RecyclerViewAdapterInterface adapter;

    public static final int RECYCLER_ANIMATION_DURATION = 400;

    /**
     * Static, so every instance shares it. It is written at construction and on login.
     */
    public static boolean userLogged;

    /**
     * Its "sql" child is the query run for every page, and its "dataType" attribute picks the
     * adapter.
     */
    private final XMLNode node;

    private RecyclerViewConverterUtils converter;

    /**
     * Set in register and compared by reference, so resume and destroy events for other screens
     * are ignored.
     */
    private ViewGroup viewGroup;

    private FilterProvider filterProvider;

    // indicates whether this adapter has loaded all data rows from DB into its memory
    private boolean allRowsLoaded = false;

    /*
    Controls content lazy loading. One boolean for each page of data indicates whether it can be
    displayed on UI or needs to be loaded first. For the first time the adapter is visible,
    first page needs to be loaded first.
    */
    private final SparseBooleanArray pageNeedsUpdate = new SparseBooleanArray();

    /**
     * Index of the next page to append. It starts at 1 because page 0 is loaded up front, both on
     * init and on reset.
     */
    private int currentScrollingPage = 1;

    public RecyclerViewBuilder(Context context, XMLNode node)
    {
        super(context);

        this.node = node;

        // Must come before filterInitLayout, which looks up the button inside the inflated layout.
        initLayout();

        checkIsLoggedIn();

        filterProvider = new FilterProvider();
        // Must run before filterInitLayout and initAdapter, since both decide on the button and
        // the bottom padding from filterProvider.isEmpty().
        filterProvider.filterLoad(context, node);

        filterInitLayout();
    }

    /**
     * Creates the converter and adapter and loads page 0 synchronously. No rows exist before this
     * call.
     */
    @Override public void onInjectionDone()
    {
        /*
         * If necessary replace query parameters with injected values. Parameter names are marked
         * in query with prefix ":" (e.g. ":scannedProfileId"). Replaced values are put in
         * quotes, with embedded quotes escaped.
         */
        if (!TextUtils.isEmpty(targetParameterName)) {
            XMLNode sqlNode = node.getUniqueChildNodesByTag("sql");
            String content = sqlNode.getContent();
            // Example: the value O"Neil becomes "O""Neil", with the inner quote doubled.
            String quotedValue = "\"" + String.valueOf(targetParameterValue).replace("\"", "\"\"") + "\"";
            // quoteReplacement makes any $ or \ in the value appear literally instead of being
            // read as a group reference. Every occurrence of the marker is replaced.
            content = content
                    .replaceAll(":" + targetParameterName, Matcher.quoteReplacement(quotedValue));
            sqlNode.setContent(content);
        }

        this.converter = new RecyclerViewConverterUtils(getContext(), node);

        initAdapter(node);
    }

    /*
    Initializes the layout content.
     */
    private void initLayout()
    {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recyclerview_fragment_layout, this);

        // A height of 0 with weight 1 lets a parent LinearLayout give this view the height left
        // over by its siblings.
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        setLayoutParams(linearLayoutParams);

        noDataIndicator = findViewById(R.id.recyclerview_no_data);
        noDataIndicator.setText(ResourceUtils.INSTANCE.getLocalizedString("no_item_found"));
    }

    // Pop-up form to filter lists
    private void filterInitLayout() {

        // Tinted with the edition's tones. When there is nothing to filter, it is hidden and gets
        // no click listener.
        final FloatingActionButton fab_filter = (FloatingActionButton) findViewById(R.id.recyclerview_search_filter);

        // filter color set
        final EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        fab_filter.setColorNormal(resources.getTone6());
        fab_filter.setColorPressed(resources.getTone5());
        fab_filter.setColorRipple(resources.getTone4());

        // if current section has nothing to filter, hide the button
        if(filterProvider.isEmpty()) {
            fab_filter.setVisibility(GONE);
            return;
        }

        // tap up form the filter with category expanding list
        fab_filter.setOnClickListener(clickedView -> {

            // A new dialog view, category load and adapter are created on every tap, so each
            // opening shows the provider's current state.
            View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_container_list, null);

            // load data
            filterProvider.filterLoadCategories(getContext());

            // init list view and adapter
            ExpandableListView list = (ExpandableListView) v.findViewById(R.id.filterExpandableListView);
            final FilterListAdapter filterListAdapter = new FilterListAdapter(getContext(), filterProvider);

            // set adapter
            list.setAdapter(filterListAdapter);

            // filter apply form pop-up
            final AlertDialog dialog = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(getContext()))
                    .setCancelable(true)
                    .setIcon(R.drawable.ic_filter_black_on)
                    .setTitle(ResourceUtils.INSTANCE.getLocalizedString("search_filter"))
                    .setView(v)
                    .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("search_apply"), (dialogInterface, i) -> {
                        // Dismisses the dialog and rebuilds the list from page 0 with the new
                        // filter.
                        filterApply(filterListAdapter);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton(ResourceUtils.INSTANCE.getLocalizedString("search_clear"), null)
                    .create();

            // listen show to adjust clear button click (to avoid automatic alert dialog dismiss)
            dialog.setOnShowListener(dialogInterface -> {
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btn.setOnClickListener(view -> {
                    filterClear(filterListAdapter);
                });
            });

            // show pop-up
            dialog.show();
        });
    }

    /**
     * Only resets the selections in the dialog. The list is not reloaded until Apply is pressed.
     */
    private void filterClear(FilterListAdapter filterListAdapter){
        filterListAdapter.clear();
    }

    /**
     * Records the statistic first, then copies the dialog's selections into filterProvider so the
     * reload below queries with them.
     */
    private void filterApply(FilterListAdapter filterListAdapter){

        // track send
        StatisticSender.sendFromCurrentPage(getContext(), EventStatType.APPLY_LIST_FILTERS);

        // data updates
        filterProvider.updateListFilter(filterListAdapter.getListFilter());

        // adapter updates
        resetAdapter();
    }

    /**
     * Cancels the running task first so a late page cannot land on the cleared rows. It then
     * reloads page 0 on the calling thread and rewinds appending to page 1.
     */
    private void resetAdapter(){

        // stop pending reload jobs
        stopRefreshTask();

        // touch update
        adapter.clearRows();
        currentScrollingPage = 1;
        loadPageWithoutDelay(0);

    }

    /**
     * Wires the adapter and layout manager into the RecyclerView, installs the lazy-loading scroll
     * listener and loads page 0 synchronously.
     */
    private void initAdapter(XMLNode node)
    {
        adapter = getRecyclerViewAdapter(node);

        layoutManager = new LinearLayoutManager(getContext());

        recyclerView = findViewById(R.id.recyclerview_list);
        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrolled(RecyclerView recyclerView, int gestureDx, int
                    gestureDy)
            {
                // Scroll events that arrive while a task runs are dropped. The next scroll after
                // the task finishes re-checks.
                if (refreshTask == null) {
                    // childCount is the number of rows currently laid out on screen, and itemCount
                    // is the number of rows the adapter holds.
                    int numDisplayedRows = layoutManager.getChildCount();
                    int numLoadedItems = layoutManager.getItemCount();
                    int firstPartiallyOrCompletelyVisibleItem =
                            layoutManager.findFirstVisibleItemPosition();

                    int visiblePageIndex = getVisiblePageIndex();

                    // Only downward scrolls append pages. Upward scrolls and zero movement only
                    // reload stale pages.
                    if (gestureDy > 0) {

                        if (!allRowsLoaded) {
                            final int lazyLoadingOffset = 50;
                            // Example: 100 rows held, first visible row 45 and 10 rows on screen
                            // gives 55 >= 100 - 50, so the next page is fetched while about 45
                            // rows remain below.
                            if (numDisplayedRows + firstPartiallyOrCompletelyVisibleItem
                                    >= numLoadedItems - lazyLoadingOffset) {
                                // The post-increment hands out page numbers in order (1, 2, 3, …).
                                // refreshAdapter rewinds the counter if this append is cancelled.
                                refreshTask = new AppendPageTask(currentScrollingPage++)
                                        .execute();
                                return;
                            }
                        }

                        // Reached when no append was started: the page under the viewport is
                        // reloaded if a sync marked it stale.
                        if (pageNeedsUpdate.get(visiblePageIndex)) {
                            refreshTask = new UpdatePageTask(visiblePageIndex).execute();
                        }

                    } else if (pageNeedsUpdate.get(visiblePageIndex)) {
                        // when scrolling up, we do not preload data
                        refreshTask = new UpdatePageTask(visiblePageIndex).execute();
                    }
                }

            }
        });

        // offset last item from bottom. Needed for FAB which goes over listview and covers some elements
        if(!filterProvider.isEmpty()) {
            // Applied only when the filter button is shown, so the last row can scroll clear of
            // it.
            float fabBottomMargin = getResources().getDimension(R.dimen.fab_bottom_margin);
            int extraPaddingForFAB = (int) fabBottomMargin;
            BottomOffsetDecoration bottomOffsetDecoration = new BottomOffsetDecoration(extraPaddingForFAB);
            recyclerView.addItemDecoration(bottomOffsetDecoration);
        }

        // load first data page
        loadPageWithoutDelay(0);

    }

    /**
     * Pads only the last item, so the extra space appears once, below the end of the list.
     */
    static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int dataSize = state.getItemCount();
            int index = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition can give -1 for a view without a position; with dataSize > 0
            // that never equals dataSize-1, so such a view gets no padding.
            if (dataSize > 0 && index == dataSize-1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Besides returning the adapter, this assigns the adapter field. Any data type without its own
     * case falls through to DefaultViewAdapter.
     */
    private RecyclerViewAdapterInterface getRecyclerViewAdapter(XMLNode node)
    {
        DataTypeEnum dataType = DataTypeEnum.fromString(node.getAttribute("dataType"));

        switch(dataType){
            case ARTICLE: adapter = new ArticleViewAdapter(getContext(), node);
                break;
            case EXHIBITOR: adapter = new ExhibitorViewAdapter(getContext(), node);
                break;
            case NOTE: adapter = new NoteViewAdapter(getContext(), node);
                break;
            case PRODUCT: adapter = new ProductViewAdapter(getContext(), node);
                break;
            case EXHIBITOR_DEAL : adapter = new DealViewAdapter(getContext(), node);
                break;
            case SESSION: adapter = new SessionViewAdapter(getContext(), node);
                break;
            case SPEAKER: adapter = new SpeakerViewAdapter(getContext(), node);
                break;
            case SCAN_HISTORY: adapter = new ScanHistoryViewAdapter(getContext(), node);
                break;
            case SCAN_PRODUCT: adapter = new ScanProductViewAdapter(getContext(), node);
                break;
            case SCAN_EXHIBITOR: adapter = new ScanExhibitorViewAdapter(getContext(), node);
                break;
            case SCAN_PARTICIPANT: adapter = new ScanParticipantViewAdapter(getContext(), node);
                break;
            case EXHIBITOR_SHORTLIST: adapter = new ExhibitorMapViewAdapter(getContext(), node);
                break;
            default: adapter = new DefaultViewAdapter(getContext(), node);
        }
        return adapter;
    }

    private void checkIsLoggedIn()
    {
        userLogged = LoginService.isUserLogged(getContext());
    }

    /**
     * After returning to this screen, the row the user last opened is re-read from the database in
     * case it was edited or deleted.
     */
    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event)
    {
        if (event.getViewGroup() != viewGroup) {
            return;
        }
        if (adapter.requiresUpdateClickedEntityOnResume()) {
            String entityId = adapter.getClickedEntityId();
            int index = adapter.findItemIndexById(entityId);
            // Reads the single row now at the clicked entity's old index, with the current filters
            // applied.
            AbstractEntity entity = converter.loadOneRow(adapter.getEntityClass(),
                    adapter.isNearMeLayout(),
                    index, filterProvider.getFilters());
            // If that position is now empty or holds a different entity, the entity is treated as
            // gone or moved out of the filter, so its row is dropped. Otherwise the row is
            // refreshed in place.
            if (entity == null || !entity.getId().equals(entityId)) {
                adapter.deleteRow(entityId);
                resolveListViewVisibility();
            } else {
                adapter.updateEditedEntity(entity);
            }
        }
    }

    /**
     * Rebuilds from page 0, so rows that depend on the logged-in user are reloaded.
     */
    @Subscribe public void OnLogoutEvent(OnLogoutEvent e)
    {
        resetAdapter();
    }

    @Subscribe public void onLoginEvent(OnLoginEvent e)
    {
        checkIsLoggedIn();
    }

    /**
     * Reacts only to a successful sync while a user is logged in.
     */
    @Subscribe public void OnUserDataTableUpdatedEvent(OnUserDataSyncFinishedEvent event)
    {
        if (event.isSuccess() && LoginService.isUserLogged(getContext())) {
            // mark all pages as out of date
            for (int i = 0; i < pageNeedsUpdate.size(); i++) {
                // Keys 0 to size-1 are flagged, so scrolling onto any of those pages later
                // triggers an UpdatePageTask.
                pageNeedsUpdate.put(i, true);
            }
            // Reloads the page under the viewport right away; the other pages are refreshed
            // lazily.
            refreshAdapter();
        }
    }

    /**
     * Stops the running task and leaves the bus, so no handler or page callback runs after the
     * screen is destroyed.
     */
    @Subscribe public void onLocalDestroyEvent(OnLocalDestroyEvent event)
    {
        if (event.getViewGroup() != viewGroup) {
            return;
        }
        stopRefreshTask();
        BaseEventBus.unregister(this);
    }

    private void refreshAdapter()
    {
        if (refreshTask instanceof AppendPageTask) {
            // the cancelled append's page is requested again by the next scroll
            currentScrollingPage = ((AppendPageTask) refreshTask).pageIndex;
        }
        stopRefreshTask();
        // Runs on the calling thread and also clears the visible page's stale flag.
        loadPageWithoutDelay(getVisiblePageIndex());
    }

    private int getVisiblePageIndex()
    {
        // Example: first visible row 137 gives page 2. With no rows, the layout manager returns
        // -1, and -1 / 50 is 0 in Java's integer division.
        return layoutManager.findFirstVisibleItemPosition() / 50;
    }

    @Override public void addTo(IViewGroup viewGroup)
    {
        viewGroup.add(this);
    }

    @Override public void add(View item)
    {

    }

    @Override public void register(ViewGroup viewGroup)
    {
        BaseEventBus.register(this);
        this.viewGroup = viewGroup;
    }

    @Override public void apply(IViewBehavior behavior, XMLNode node)
    {

    }

    @Override public void onCompositionComplete()
    {

    }

    private void stopRefreshTask()
    {
        if (refreshTask != null) {
            // cancel(true) may interrupt the background query. The field is cleared here because
            // onPostExecute is not called for a cancelled task.
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    /**
     * Queries on the calling thread, replaces the page's slice of rows and updates the empty-state
     * view.
     */
    public void loadPageWithoutDelay(int pageIndex)
    {
        ArrayList<AbstractEntity> data = loadData(pageIndex);
        updateAdapter(data, pageIndex);
        resolveListViewVisibility();
    }

    /**
     * Uses whatever filters filterProvider holds at call time, so a page loaded after Apply
     * reflects the new filter.
     */
    ArrayList loadData(int pageIndex) {
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(),
                pageIndex, filterProvider.getFilters());
    }

    /**
     * Clamped to the rows the adapter holds, so replacing the last partial page never reaches past
     * the end, e.g. page 2 with 130 rows ends at 130. Page 0 is loaded with no LIMIT, so it covers
     * every row the adapter holds.
     */
    private int getEndIndex(int pageIndex)
    {
        return pageIndex == 0 ? adapter.getItemCount()
                : Math.min(getStartIndex(pageIndex) + 50, adapter.getItemCount());
    }

    /**
     * New rows go after the existing ones; no index range is computed.
     */
    private void appendToAdapter(ArrayList<AbstractEntity> data, int page)
    {
        adapter.appendRows(data);
        finalizePageUpdate(data.size(), page);
    }

    private void updateAdapter(ArrayList<AbstractEntity> data, int page)
    {
        // Example: page 1 with 130 rows held replaces positions 50 to 100 with the fresh data.
        adapter.replaceRows(data, getStartIndex(page), getEndIndex(page));
        finalizePageUpdate(data.size(), page);
    }

    private void finalizePageUpdate(int numRowsLoaded, int page)
    {
        // A full page of 50 means more rows may follow. Any other count, such as 37, marks the end
        // and stops appending.
        allRowsLoaded = numRowsLoaded != 50;
        // Clears only this page's flag; other pages keep their state.
        pageNeedsUpdate.put(page, false);
    }

    private int getStartIndex(int pageIndex)
    {
        return pageIndex * 50;
    }

    /**
     * Exactly one of the two views is visible: the list when it holds at least one row, the
     * no-data text otherwise.
     */
    private void resolveListViewVisibility()
    {
        boolean dataLoaded = adapter.getItemCount() != 0;
        noDataIndicator.setVisibility(dataLoaded ? GONE : VISIBLE);
        recyclerView.setVisibility(dataLoaded ? VISIBLE : GONE);
    }

    /**
     * Loads one page in the background and hands it to the UI thread through publishProgress.
     * There, a subclass decides whether to append or replace.
     */
    private abstract class PageTask extends AsyncTask<Void, ArrayList, Void>
    {

        int pageIndex;

        PageTask(int pageIndex)
        {
            this.pageIndex = pageIndex;
        }

        /**
         * Clears the field only if it still points to this task. Once stopRefreshTask has cleared
         * it and a newer task is stored, that newer task must not be forgotten.
         */
        @Override protected void onCancelled()
        {
            if (refreshTask == this) {
                refreshTask = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The query runs off the UI thread. The rows reach onProgressUpdate on the UI thread,
            // where the adapter may be changed.
            publishProgress(loadData(pageIndex));
            return null;
        }

        @Override protected void onPostExecute(Void result)
        {
            resolveListViewVisibility();
            // Clearing the field lets the next scroll event start another task.
            refreshTask = null;
        }

    }

    /**
     * Used for pages past those already held, when scrolling nears the bottom.
     */
    private class AppendPageTask extends PageTask
    {

        AppendPageTask(int pageIndex)
        {
            super(pageIndex);
        }

        @Override protected final void onProgressUpdate(ArrayList... data)
        {
            appendToAdapter(data[0], pageIndex);
        }

    }

    /**
     * Re-reads a page already shown after it was marked stale.
     */
    private class UpdatePageTask extends PageTask
    {

        UpdatePageTask(int pageIndex)
        {
            super(pageIndex);
        }

        @Override
        protected final void onProgressUpdate(ArrayList... data)
        {
            int startIndex = getStartIndex(pageIndex);
            // Skipped when the list no longer reaches this page, for example after a reset to page
            // 0 while this task was loading. This avoids replacing rows that are not there.
            if (adapter.getItemCount() > startIndex) {
                updateAdapter(data[0], pageIndex);
            }
        }

    }

}
