/*
 * Hosts one app-driven page as a set of tabbed fragments in a ViewPager, loading the page
 * description asynchronously and rebuilding the tabs when it arrives. onStart calls showContent,
 * which either routes to a splash screen activity first or asks PageLoaderFacade to load the page.
 * The facade calls back onPageLoaded, which stores the XML node, derives tab bar styling and
 * slide-view titles, and goes through loadPage, where a login may be required before initViews
 * builds the fragments into the adapter. onResume picks the tab to show from the intent or from
 * the tab id saved per page in EditionPreferences, and every tab change saves the new tab id and
 * posts an OnPageTabSelectedEvent.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.android.uicomponents.menu.ActionMenuInflater;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.splashscreen.SplashScreenDao;
import com.syrivel.infrastructure.android.activity.splashscreen.Splashscreen;
import com.syrivel.infrastructure.android.activity.splashscreen.SplashscreenActivity;
import com.syrivel.infrastructure.android.entities.TabBarAttributes;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.android.view.fragment.AppDriverFragmentBuilder;
import com.syrivel.infrastructure.android.view.fragment.EventDelegatorContainerDecoratorPage;
import com.syrivel.infrastructure.android.view.fragment.PageContentFragment;
import com.syrivel.infrastructure.android.view.fragment.PageFragmentContainer;
import com.syrivel.infrastructure.android.view.fragment.PagePageFragmentAdapter;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

public class PageFragmentActivity extends AbstractFragmentDrawerActivity implements PageLoadListener, ViewPager.OnPageChangeListener {

    /**
     * Prefix of the per-page preference key; the whole key is lowercased, so page ids differing
     * only in case share one saved tab.
     */
    public static final String CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX = "current_page_tab_id_";
    public static final int INDICATOR_LINE_HEIGHT_IN_DP = 6;
    private static final int TAB_PADDING_LEFT_RIGHT_IN_DP = 10;

    /**
     * Decorator over the adapter through which fragments are detached and built; created in
     * doOnCreate, so it is null before that runs.
     */
    private PageFragmentContainer pageFragmentContainer;
    /**
     * Last page node delivered to onPageLoaded; stays null until the first load and is read by the
     * menu, the auth checks and the full-page ad check.
     */
    protected XMLNode currentXmlDocument;
    private PagePageFragmentAdapter adapter;
    private PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Set by pageHasSlideView; when true, slideTitles holds one title per slide, indexed by pager
     * position.
     */
    public boolean pageHasSlideView;
    private ArrayList<String> slideTitles;
    /**
     * Position highlighted by setUpTextColorTabs; updated only in onPageSelected.
     */
    private int currentTabPosition = 0;
    /**
     * Styling read from the current page node; null until the first page load, and
     * setPagerSlidingTabStrip reads it when there is more than one tab.
     */
    private TabBarAttributes tabBarAttributes;
    private static final int SHOW_SPLASHSCREENS_REQUEST_CODE = 100;
    /**
     * Guards the full-page ad so it is attempted at most once per activity instance, even though
     * showContent runs on every onStart.
     */
    boolean fullpageAddShown = false;
    private boolean showOnBoarding = true;

    @Override
    protected int getLayout() {
        return R.layout.page_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate();
    }

    /**
     * Protected, so subclasses may override the setup; a toast message passed in the intent is
     * shown before the tab strip and pager are wired.
     */
    protected void doOnCreate() {
        String toastMessage = getIntent().getStringExtra("com.syrivel.android.toast_page_activity");
        if (!TextUtils.isEmpty(toastMessage)) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
        }
        setPageTitle(ResourceUtils.INSTANCE.getLocalizedString("splashscreen_loading"));
        tabs = findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setOnPageChangeListener(this);
        tabs.setHorizontalScrollBarEnabled(false);
        tabs.setTabPaddingLeftRight(convertDpToPixel(this, TAB_PADDING_LEFT_RIGHT_IN_DP));
        viewPager = findViewById(R.id.pager);
        adapter = new PagePageFragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // their fragments when swiping.
        viewPager.setOffscreenPageLimit(3);
        pageFragmentContainer = new EventDelegatorContainerDecoratorPage(adapter);
    }

    /**
     * Rounds dp times screen density, e.g. 10 dp at density 1.5 gives 15 px, and 6 dp at density
     * 1.75 gives 10.5, rounded to 11.
     */
    public static int convertDpToPixel(final Context context, final int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        final float paddingInPx = scale * dp;
        return Math.round(paddingInPx);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity requests the page again; onPageLoaded
        // skips the rebuild for a node equal to the current one.
        showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentItemTab();
    }

    /**
     * Shows a random full-page ad, only outside the first launch and only on the page whose id
     * attribute is exhibitorDetail; the exhibitor id comes from the intent extra
     * targetParameterValue. It reads currentXmlDocument, so the page node must already be set when
     * this is called.
     */
    private void showFullPageAddIfRequired() {
        if (EditionPreferences.INSTANCE.getFirstLaunch()) {
            return;
        }
        if (!"exhibitorDetail".equals(currentXmlDocument.getAttribute("id"))) {
            return;
        }

        final FullPageAdDao fullPageAdDao = new FullPageAdDao(this);
        String exhibitorId = getIntent().getStringExtra("targetParameterValue");
        List<FullPageAd> adsList = fullPageAdDao.findFullPageAdsFromExhibitor(exhibitorId);
        if (adsList.size() == 0) {
            return;
        }
        // Uniform pick: with three ads, nextInt(3) yields 0, 1 or 2 with equal chance.
        int index = new Random().nextInt(adsList.size());

        FullPageAd fullPageAd = adsList.get(index);
        Intent intent = new Intent(this, FullPageAdActivity.class);
        intent.putExtra("exhibitorId", exhibitorId);
        intent.putExtra("promoslotid", fullPageAd.getPromoSlotId());
        intent.putExtra("purchasedPromoID", fullPageAd.getPurchasedPromoID());
        intent.putExtra("intent-flag-close-on-clicked", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("closeDelay", fullPageAd.getCloseDelay());
        startActivity(intent);
    }

    /**
     * Chooses the tab in three cases: the special invalid id forces the first tab, any other
     * non-empty intent id selects that tab, and with no id the tab saved for this page is restored
     * or, if none is saved, the current tab is saved. The first two cases blank the intent extra,
     * so later resumes fall back to the saved tab.
     */
    private void setCurrentItemTab() {
        if ("____INVALID_TAB_ID".equals(getNewTabIdFromIntent())) {
            viewPager.setCurrentItem(0);
            saveTabId(getCurrentTabId());
            doNotSelectTabInOnResumeAnymore();
        } else if (StringUtils.isNotNullAndNotEmpty(getNewTabIdFromIntent())) {
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getNewTabIdFromIntent()));
            saveTabId(getNewTabIdFromIntent());
            doNotSelectTabInOnResumeAnymore();
        } else {
            String tabId = loadTabId(getPageId());
            if (!StringUtils.isNullOrEmpty(tabId)) {
                viewPager.setCurrentItem(adapter.fragmentIndexByID(tabId));
            } else {
                saveTabId(getCurrentTabId());
            }
        }
        BaseEventBus.post(new OnPageTabSelectedEvent());
    }

    /**
     * Empty ids are skipped so the stored tab is never overwritten with nothing, e.g. when no
     * fragment sits at the current position.
     */
    private void saveTabId(final String tabId) {
        if (!TextUtils.isEmpty(tabId)) {
            EditionPreferences.INSTANCE.get().edit().putString(getCurrentTabKeyIdPreferencesKey(getPageId()), tabId).apply();
        }
    }

    /**
     * Static so other code can read a page's saved tab; returns an empty string when none was
     * stored.
     */
    public static String loadTabId(final String pageId) {
        return EditionPreferences.INSTANCE.get().getString(getCurrentTabKeyIdPreferencesKey(pageId), "");
    }

    /**
     * Tabs and swiping appear only with two or more fragments; a single-fragment page hides the
     * strip and locks paging. The underline height is set only when enabled in the page
     * attributes, otherwise the strip keeps its own default.
     */
    private void setPagerSlidingTabStrip() {
        int count = adapter.getCount();
        if (count > 1) {
            tabs.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
            tabs.setViewPager(viewPager);
            if (tabBarAttributes.isSelectedTabUnderlineEnabled()) {
                tabs.setIndicatorHeight(convertDpToPixel(this, INDICATOR_LINE_HEIGHT_IN_DP));
            }
            tabs.setDividerColor(tabBarAttributes.getDividerOrBorderColor());
            tabs.setIndicatorColor(tabBarAttributes.getSelectedBackgroundColor());
            tabs.setBackgroundColor(tabBarAttributes.getBackgroundColor());
            setUpTextColorTabs();
        } else {
            tabs.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
        }
    }

    /**
     * Builds a stroked, unfilled rectangle with a 5-pixel line in the given colour, used as each
     * tab's border.
     */
    private ShapeDrawable setOutline(int color) {
        ShapeDrawable rect = new ShapeDrawable();
        rect.setShape(new RectShape());
        rect.getPaint().setColor(color);
        rect.getPaint()
                .setStrokeWidth(5);
        rect.getPaint()
                .setStyle(Paint.Style.STROKE);
        return rect;
    }

    /**
     * Blanks the intent's tab id after it has been honoured, so the next onResume or initViews
     * does not jump back to it.
     */
    private void doNotSelectTabInOnResumeAnymore() {
        getIntent().putExtra("TAB_ID_KEY", Constants.EMPTY_STRING);
    }

    /**
     * Returns the id of the fragment at the pager's current position, or an empty string when no
     * content fragment sits there.
     */
    private String getCurrentTabId() {
        final PageContentFragment pageContentFragment = adapter.getItemAsPageContentFragment(viewPager.getCurrentItem());
        if (pageContentFragment != null) {
            return pageContentFragment.getFragmentID();
        }
        return StringUtil.EMPTY_STRING;
    }

    /**
     * Example: page id "Agenda" gives the key "current_page_tab_id_agenda".
     */
    private static String getCurrentTabKeyIdPreferencesKey(final String pageId) {
        return (CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX + pageId).toLowerCase();
    }

    /**
     * The splash path is taken only for the main page, when splash screens were not yet shown and
     * at least one exists; control comes back here through onActivityResult. Otherwise the page
     * load is requested and the ad check is attempted once.
     */
    private void showContent() {
        try {
            SplashScreenDao splashScreenDao = new SplashScreenDao(this);
            List<Splashscreen> splashscreens = splashScreenDao.fetchAllSplashscreen();

            if (getString(R.string.main_page_id)
                    .equals(getPageId())
                    && !EditionPreferences.INSTANCE.getSplashscreenDisplayed() && (splashscreens.size() != 0)) {
                showSplashScreens(splashscreens);
            } else {
                pageLoaderFacade.loadPage(getPageId(), this);
                if (!fullpageAddShown) {
                    fullpageAddShown = true;
                    showFullPageAddIfRequired();
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure while loading opens the edition selection.
            startActivity(NavigationIntentFactory.buildEditionSelectionActivityIntent(this));
        }
    }

    /**
     * Passes the chosen splash screens to the splash activity as JSON together with their summed
     * delay, and waits for its result.
     */
    private void showSplashScreens(List<Splashscreen> splashscreens) {
        List<Splashscreen> dataToDisplay = manageDisplayedSplash(splashscreens);

        final int delaysData = totalDelay(dataToDisplay);
        final Intent intent = new Intent(this, SplashscreenActivity.class);
        intent.putExtra("splashcreensData", new Gson().toJson(dataToDisplay));
        intent.putExtra("delaysData", delaysData);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, SHOW_SPLASHSCREENS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the splash activity resumes loading; any other result leaves the
        // page unloaded.
        if (requestCode == SHOW_SPLASHSCREENS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                showContent();
            }
        }
    }

    /**
     * Sums the delays of the chosen screens, e.g. delays 2000 and 3000 give 5000.
     */
    private int totalDelay(List<Splashscreen> dataToDisplay) {
        int totaldelay = 0;
        for (int i = 0; i < dataToDisplay.size(); i++) {
            totaldelay += dataToDisplay.get(i)
                    .getDelay();
        }

        return totaldelay;
    }

    /**
     * Reduces the list to one splash screen per order value: runs of adjacent entries with equal
     * order form a group from which one is drawn by weight, while an entry whose order differs
     * from its neighbours is kept as is. Equal orders are grouped only when adjacent. Example with
     * orders 1, 2, 2, 3: the first entry is kept, the two order-2 entries yield one weighted pick,
     * and the order-3 entry is added after the loop, giving three screens.
     */
    private List<Splashscreen> manageDisplayedSplash(List<Splashscreen> splashscreens) {
        List<Splashscreen> dataToDisplay = new ArrayList<>();

        if (splashscreens.size() == 1) {
            dataToDisplay.add(splashscreens.get(0));
        } else {
            List<Splashscreen> dataInSameGroup = new ArrayList<>();

            // Compares each entry with its successor, so the final entry is handled after the
            // loop.
            for (int i = 0; i < splashscreens.size() - 1; i++) {
                Splashscreen currentSplashscreen = splashscreens.get(i);
                Splashscreen nextSplashscreen = splashscreens.get(i + 1);
                if (currentSplashscreen.getOrder() == nextSplashscreen.getOrder()) {

                    if (!dataInSameGroup.contains(currentSplashscreen)) {
                        dataInSameGroup.add(currentSplashscreen);
                    }
                    if (!dataInSameGroup.contains(nextSplashscreen)) {
                        dataInSameGroup.add(nextSplashscreen);
                    }
                } else {
                    if (!dataInSameGroup.isEmpty()) {
                        dataToDisplay.add(dataInSameGroup.get(getRandomIndex(dataInSameGroup)));
                        dataInSameGroup.clear();
                    } else {
                        // The current entry differs from the next and closes no group, so it
                        // stands alone.
                        dataToDisplay.add(currentSplashscreen);
                    }
                }
            }
            // A group still open here ends with the last entry, which is already inside it;
            // otherwise the last entry stands alone.
            if (!dataInSameGroup.isEmpty()) {
                dataToDisplay.add(dataInSameGroup.get(getRandomIndex(dataInSameGroup)));
                dataInSameGroup.clear();
            } else {
                dataToDisplay.add(splashscreens.get(splashscreens.size() - 1));
            }
        }

        return dataToDisplay;
    }

    /**
     * Weighted choice: cumulative weights form consecutive ranges, e.g. weights 30 and 70 give
     * ranges 0..30 and 31..100, and a number from 0 to 99 picks the first range containing it. If
     * no range contains the number, for example when the weights sum below it, index 0 is
     * returned.
     */
    private int getRandomIndex(List<Splashscreen> dataToCompare) {
        List<Range> intervalsWeight = new ArrayList<>();
        int defaultSplashIndex = 0;
        int maxWeight = 0;
        boolean isFind = false;
        int dateSplashIndex;
        for (int i = 0; i < dataToCompare.size(); i++) {
            int itemWeight = dataToCompare.get(i).getWeight();
            int startRange = (i == 0) ? 0 : maxWeight + 1;
            maxWeight += itemWeight;
            intervalsWeight.add(new Range(startRange, maxWeight));
        }

        // The draw is fixed at 0 to 99, so weights act as shares of 100.
        int dateSplash = new Random().nextInt(100);
        dateSplashIndex = 0;
        while (dateSplashIndex < intervalsWeight.size() && !isFind) {
            if (intervalsWeight.get(dateSplashIndex)
                    .contains(dateSplash)) {
                isFind = true;
            } else {
                dateSplashIndex++;
            }
        }

        return (isFind ? dateSplashIndex : defaultSplashIndex);
    }

    /**
     * Tab id requested by the caller; null when absent, and blanked by
     * doNotSelectTabInOnResumeAnymore once used.
     */
    protected String getNewTabIdFromIntent() {
        return getIntent().getStringExtra("TAB_ID_KEY");
    }

    /**
     * Pages whose auth attribute is true close once a login event arrives.
     */
    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        if(Boolean.parseBoolean(currentXmlDocument.getAttribute("auth"))){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signals that an authentication page is going away; the null check covers destruction
        // before any page was loaded.
        if (currentXmlDocument != null &&  Boolean.parseBoolean(currentXmlDocument.getAttribute("auth"))) {
            sendBroadcast(new Intent("com.syrivel.activtouch.AuthenticationActivityFinish"));
        }
    }


    /**
     * A node equal to the current one skips the rebuild, so repeated loads keep the existing
     * fragments; slide statistics are still sent for the current slide each time.
     */
    @Override
    public void onPageLoaded(XMLNode xmlNode) {
        if (!xmlNode.equals(currentXmlDocument)) {
            currentXmlDocument = xmlNode;
            tabBarAttributes = new TabBarAttributes(currentXmlDocument);
            pageHasSlideView(xmlNode);
            loadPage(currentXmlDocument);
            invalidateOptionsMenu();
            // Runs after pageHasSlideView so the history entry gets this page's slide-view flag.
            storePageInHistory(pageHasSlideView);
        }
        if (pageHasSlideView) {
            sendStatsSlideViewEvents(viewPager.getCurrentItem());
        }
    }

    /**
     * Looks at each child of the page's items node; the flag reflects the last child checked, and
     * a slideView child refills slideTitles from the targetRef of its own items.
     */
    private void pageHasSlideView(XMLNode xmlNode) {
        XMLNode pageItemsNode = xmlNode.getUniqueChildNodesByTag("items");
        for (XMLNode pageTypeSlideViewItemsNode : pageItemsNode.getChildNodes()) {
            pageHasSlideView = pageTypeSlideViewItemsNode.getAttribute("type")
                    .equals("slideView");

            if (pageHasSlideView) {
                slideTitles = new ArrayList<>();
                XMLNode slideViewItemsNode = pageTypeSlideViewItemsNode.getUniqueChildNodesByTag("items");
                for (XMLNode child : slideViewItemsNode.getChildNodes()) {
                    slideTitles.add(child.getAttribute("targetRef"));
                }
            }
        }

    }

    /**
     * Pages without an allow list open directly, except the main page on first launch, which goes
     * through login first. On login success the provider checks the profiles; on failure the
     * first-launch main page still opens while any other page closes. The first-launch flag is
     * cleared before logging in, so that login is offered only once.
     */
    protected synchronized void loadPage(final XMLNode node) {
        final String[] allowedProfiles = node.getAttributeAsArray("allow");
        boolean needToShowLoginPageInFirstLaunch = isHomepageShowingForFirstLaunch(node);
        if (ArrayUtils.isEmpty(allowedProfiles) && !needToShowLoginPageInFirstLaunch) {
            initViews(node);
        } else {
            setFirstLaunchShowingLogingPageDone();
            LoginDSL.login(this, new LoginListener() {
                @Override
                public void onSuccess() {
                    final LoginProvider loginProvider = LoginService.createProvider(PageFragmentActivity.this);
                    initViewsWithAccessCheck(node, loginProvider, allowedProfiles);
                }

                @Override
                public void onError() {
                    if (needToShowLoginPageInFirstLaunch) {
                        initViews(node);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void setFirstLaunchShowingLogingPageDone() {
        EditionPreferences.INSTANCE.setFirstLaunch(false);
    }

    /**
     * True only during first launch and only for the page whose id equals main_page_id.
     */
    private boolean isHomepageShowingForFirstLaunch(XMLNode node) {
        return EditionPreferences.INSTANCE.getFirstLaunch() && node.getAttribute("id")
                .equals(getString(R.string.main_page_id));
    }

    private void initViewsWithAccessCheck(XMLNode node, LoginProvider loginProvider, String[] allowedProfiles) {
        // An empty profile list grants access, so the first-launch login path reaches initViews
        // whatever the user's profiles.
        if (!ArrayUtils.isEmpty(allowedProfiles) && !loginProvider.canAccess(allowedProfiles)) {
            finish();
            Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("acces_to_page_is_deny"), Toast.LENGTH_LONG)
                    .show();
        } else {
            initViews(node);
        }
    }

    /**
     * Detaches the old fragments before building new ones from the node, so the adapter holds only
     * the current page's tabs. The splash-displayed flag is set here, which stops showContent from
     * routing to splash screens again.
     */
    private void initViews(XMLNode node) {
        final AppDriverFragmentBuilder appDriverFragmentBuilder = new AppDriverFragmentBuilder();
        pageFragmentContainer.detachAll();
        appDriverFragmentBuilder.withNode(node)
                .buildFragmentsInto(pageFragmentContainer);
        setPageTitle(node.getAttribute("title"));
        setPagerSlidingTabStrip();
        // Honours a tab id still present in the intent; once onResume has blanked it, the pager
        // stays where it is.
        if (!TextUtils.isEmpty(getNewTabIdFromIntent())) {
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getNewTabIdFromIntent()));
        }
        EditionPreferences.INSTANCE.setSplashscreenDisplayed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu stays empty until a page is loaded; onPageLoaded calls invalidateOptionsMenu to
        // rebuild it.
        if (currentXmlDocument != null) {
            ActionMenuInflater.inflate(this, menu, currentXmlDocument);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Search is consumed here without further action.
        if (menuItem.getItemId() == R.id.action_search) {
            return true;
        } else if (menuItem.getItemId() == R.id.action_tutorial) {
            TutorialUtils.openTutorial(this, currentXmlDocument);
            return true;
        } else if (menuItem.getItemId() == R.id.action_share) {
            PluginAbstractFactory.newSmartActionFactory()
                    .newShareAction(getPageId())
                    .execute(this);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * slideTitles is indexed by pager position, so the position must be below the number of slide
     * titles.
     */
    public void sendStatsSlideViewEvents(int currentSlidePosition) {
        if (pageHasSlideView) {
            BaseEventBus.post(new OnOpenSlideEvent(slideTitles.get(currentSlidePosition), getParameterId()));
        }
    }

    /**
     * The pager moves only when needed; the tab is saved and the selection event posted in either
     * case.
     */
    private void selectPage(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        saveTabId(getCurrentTabId());
        BaseEventBus.post(new OnPageTabSelectedEvent());
    }

    /**
     * Matches fragment ids against the title ignoring case and selects the first match;
     * single-page adapters are left alone.
     */
    public void slideTo(final String slideTitle) {
        PagePageFragmentAdapter a = (PagePageFragmentAdapter) viewPager.getAdapter();
        int size = a.getCount();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                PageContentFragment f = (PageContentFragment) a.getItem(i);
                if (f.getFragmentID()
                        .equalsIgnoreCase(slideTitle)) {
                    selectPage(i);
                    break;
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Relies on the strip's first child being the LinearLayout of TextView tabs; each tab gets the
     * border, and the one at currentTabPosition is bold in the selected colour.
     */
    public void setUpTextColorTabs() {
        LinearLayout mTabsLinearLayout = (LinearLayout) tabs.getChildAt(0);

        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tabView = (TextView) mTabsLinearLayout.getChildAt(i);
            tabView.setBackground(setOutline(tabBarAttributes.getDividerOrBorderColor()));
            if (i == currentTabPosition) {
                tabView.setTextColor(tabBarAttributes.getSelectedTextColor());
                tabView.setTypeface(null, Typeface.BOLD);
            } else {
                tabView.setTextColor(tabBarAttributes.getTextColor());
                tabView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * The position is stored before repainting so the new tab is highlighted; selectPage then
     * saves it and posts the event.
     */
    @Override
    public void onPageSelected(int position) {
        hideKeyboard(this);
        currentTabPosition = position;
        setUpTextColorTabs();
        selectPage(currentTabPosition);
        sendStatsSlideViewEvents(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do, required by OnPageChangeListener
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do, required by OnPageChangeListener
    }

    /**
     * With no focused view, a new unattached View stands in for the window token; any exception is
     * swallowed, so a failure just leaves the keyboard up.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                currentFocus = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Flags every fragment to reload its page; resetReloadContent clears the same flag.
     */
    protected void notifyReloadContent() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i)
                    .setShouldReloadPage(true);
        }
    }

    public void resetReloadContent() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i)
                    .setShouldReloadPage(false);
        }
    }

    /**
     * One entry per fragment, in adapter order, the same shape notifyPostponeReloadContent
     * expects.
     */
    public ArrayList<Boolean> getReloadContent() {
        ArrayList<Boolean> reloads = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            reloads.add(adapter.getItemAsPageContentFragment(i)
                    .isShouldReloadPage());
        }

        return reloads;
    }

    /**
     * The list must have exactly one entry per fragment, else IllegalArgumentException is thrown;
     * entry i sets fragment i's postpone flag.
     */
    public void notifyPostponeReloadContent(ArrayList<Boolean> postponeReload) {
        if (postponeReload.size() != adapter.getCount()) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i)
                    .setShouldPostponeReloadPage(postponeReload.get(i));
        }
    }

    /**
     * Only stored and returned here.
     */
    public boolean isShowOnBoarding() {
        return showOnBoarding;
    }

    public void setShowOnBoarding(boolean showOnBoarding) {
        this.showOnBoarding = showOnBoarding;
    }

    /**
     * Any edition reset closes the page.
     */
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        finish();
    }

    /**
     * Empty hook; SearchActivity overrides it to wire list clicks.
     */
    public void afterViewAddedToFragment(IView<View> view) {

    }

    /**
     * Load failures take no action here.
     */
    @Override
    public void onPageLoadFail() {
    }
}
