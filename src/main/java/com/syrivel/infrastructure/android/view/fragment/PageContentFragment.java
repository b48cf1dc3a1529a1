/*
 * Shows one page inside a pager. The arguments carry the fragment id, page id, parameter and
 * title. On every resume it asks PageLoaderFacade to load the page, and onPageLoaded builds a view
 * tree from the returned XML and swaps it into mainContainer. Lifecycle callbacks post local
 * events carrying mainContainer to BaseEventBus, and the fragment stays registered on the bus from
 * onViewCreated to onDestroyView. Two externally set reload flags decide whether a load result
 * replaces a view that is already built.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

/**
 * This class represents a page. It receives a page id through its arguments
 * so that it can load the right page through the PageLoaderFacade and build
 * its views from the loaded xml.
 */
public class PageContentFragment extends Fragment implements PageLoadListener {

    private static final int HEX_COLOR_STRING_LENGTH = 6;

    private XMLNode currentXmlDocument;

	/**
	 * The view with id parent inside the inflated layout; built page views are added here, and it
	 * is the payload of every posted event.
	 */
	private ViewGroup mainContainer;

	/**
	 * Last value given to setUserVisibleHint, re-posted on each resume.
	 */
	private boolean isVisible = false;

	private PageLoaderFacade pageLoaderFacade;

	/**
	 * When true, the next onPageLoaded rebuilds even though a view already exists; it is reset
	 * after that rebuild.
	 */
	private boolean shouldReloadPage;

	/**
	 * When a load result is skipped, this flag is moved into shouldReloadPage, so the load after
	 * that rebuilds.
	 */
	private boolean shouldPostponeReloadPage;

	/**
	 * Null until the first pause after view creation; while null, every load result is built.
	 */
	private View loadedView;

	/**
	 * Values go into the argument Bundle under the keys that getNullableArg reads back, so they
	 * survive the fragment being recreated.
	 */
	public static PageContentFragment newInstance(String fragmentID, String pageID, String parameter,
			String title) {
		Bundle b = new Bundle();
		b.putString("fragmentId", fragmentID);
		b.putString("pageId", pageID);
		b.putString("parameter", parameter);
		b.putString("title", title);
		PageContentFragment fragment = new PageContentFragment();
		fragment.setArguments(b);
		return fragment;
	}

	public static PageContentFragment newInstance(String pageID) {
		return newInstance(Constants.EMPTY_STRING, pageID, Constants.EMPTY_STRING,
				Constants.EMPTY_STRING);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The facade is kept for the fragment's lifetime and used on each resume.
		pageLoaderFacade = new PageLoaderFacade(getActivity());
	}

	@Override
	public void onDestroy() {
		// WebViews are destroyed before the destroy event is posted.
		destroyWebViews(mainContainer);
		BaseEventBus.post(new OnLocalDestroyEvent(mainContainer));
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Answers arrive through onPageLoaded or onPageLoadFail.
		pageLoaderFacade.loadPage(getPageID(), this);
		BaseEventBus.post(new OnLocalResumeEvent(mainContainer));
		BaseEventBus.post(new OnLocalVisibilityChangedEvent(isVisible, mainContainer));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the page as built, so loads after the next resume keep the existing view unless a
		// reload flag is set.
		this.loadedView = mainContainer;
		BaseEventBus.post(new OnLocalPauseEvent(mainContainer));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The refresh item appears only on the page whose id equals the suggestion_page_id
		// resource.
		if (getPageID().equals(getString(R.string.suggestion_page_id))) {
			inflater.inflate(R.menu.refresh_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			// Refresh only posts an event for listeners; the page itself is not reloaded here.
			BaseEventBus.post(new OnLocalRefreshEvent(mainContainer));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks the tree depth first. A BaseWebView is destroyed only when canDestroy allows it, a
	 * plain WebView is always destroyed, and any other ViewGroup is searched through its children.
	 * A WebView's own children are not searched.
	 */
	public void destroyWebViews(View ourView) {
		if (ourView instanceof BaseWebView) {
			if (((BaseWebView) ourView).canDestroy()) {
				destroyWebView(ourView);
			}
		} else if (ourView instanceof WebView) {
			destroyWebView(ourView);
		} else if (ourView instanceof ViewGroup) {
			int children = ((ViewGroup) ourView).getChildCount();
			for (int i = 0; i < children; i++) {
				View child = ((ViewGroup) ourView).getChildAt(i);
				destroyWebViews(child);
			}
		}
	}

	/**
	 * Detaches the view from its parent before clearing and destroying it.
	 */
	private void destroyWebView(View ourView) {
		ViewGroup parent = (ViewGroup) ourView.getParent();
		if (parent != null) {
			parent.removeView(ourView);
		}
		((WebView) ourView).removeAllViews();
		((WebView) ourView).destroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		BaseEventBus.register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing loadedView makes the first load after a new view is created build the page.
		currentXmlDocument = null;
		loadedView = null;
		BaseEventBus.unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page_layout, container, false);
		mainContainer = rootView.findViewById(R.id.parent);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		this.isVisible = isVisibleToUser;

		BaseEventBus.post(new OnLocalVisibilityChangedEvent(isVisibleToUser, mainContainer));
	}

	@Override
	public void onPageLoaded(XMLNode currentXmlDocument) {
		// Example: on the first resume loadedView is null, so the page is built. After a pause and
		// resume it is not null, so the result is dropped unless shouldReloadPage is set. If only
		// the postpone flag was set, this result is dropped but the next one rebuilds.
		if (loadedView == null || shouldReloadPage) {
			this.currentXmlDocument = currentXmlDocument;
			loadPage(this.currentXmlDocument);
			shouldReloadPage = false;
			shouldPostponeReloadPage = false;
		} else {
			shouldReloadPage = shouldPostponeReloadPage;
			shouldPostponeReloadPage = false;
		}
	}

	@Override
	public void onPageLoadFail() {
		Timber.e(new Exception("Page failed to load"));
	}

	protected synchronized void loadPage(XMLNode xmlPage) {
		initViews(xmlPage);
	}

	private void initViews(XMLNode xmlPage) {
		onBuildView(xmlPage);
	}

	/**
	 * Override this method if you want to create your own view factory for specialized
	 * views.
	 */
	@SuppressWarnings({ "unchecked", "Convert2Lambda" })
	protected void onBuildView(XMLNode xmlPage) {
		// The built root is cast to ViewGroup, so the page XML must produce a container view.
		IView<View> iView = new AppDriverStandardViewFactory<>(new AndroidViewProvider(getActivity()),
				new AndroidViewFactoryListener()).buildView(xmlPage, mainContainer);
		applyBackgroundColor(xmlPage, (ViewGroup) iView);
		onViewBuilt(iView);
	}

	/**
	 * Reads the page's backgroundColor attribute. An unparsable value is logged and leaves the
	 * background unchanged.
	 */
	private void applyBackgroundColor(XMLNode xmlPage, final ViewGroup parent) {
		String attributeValueRaw = xmlPage.getAttribute("backgroundColor");
		if(StringUtil.isNotNullAndNotEmpty(attributeValueRaw)) {
			try {
				int colorValueParsed = ColorParser.parseColor(attributeValueRaw);
				parent.setBackgroundColor(colorValueParsed);
			} catch (IllegalArgumentException e) {
				Timber.e(e, "applyBackgroundColor: Invalid xml attribute value: \"%s\"", attributeValueRaw);
			}
		}
	}

	private String fixHexColorStringValue(String hexColor) {
		if(!hexColor.startsWith("#") && hexColor.length() == HEX_COLOR_STRING_LENGTH) {
			hexColor = "#" + hexColor;
		}
		return hexColor;
	}

	/**
	 * Callback that is triggered when the page's root view is built.
	 */
	protected void onViewBuilt(IView<View> iView) {
		// Removing the view with id iview_page_container first lets a rebuilt page replace the
		// earlier one, provided the built root carries that id. The host activity must be a
		// PageFragmentActivity.
		View oldIView = mainContainer.findViewById(R.id.iview_page_container);
		if(oldIView != null) {
			mainContainer.removeView(oldIView);
		}
		mainContainer.addView((View) iView);

		((PageFragmentActivity) getActivity()).afterViewAddedToFragment(iView);
	}

	public String getTitle() {
		return getNullableArg("title");
	}

	public String getPageID() {
		return getNullableArg("pageId");
	}

	public String getFragmentID() {
		return getNullableArg("fragmentId");
	}

	/**
	 * Returns EMPTY_STRING only when there are no arguments; a missing key gives Bundle's null.
	 */
	private String getNullableArg(String name) {
		Bundle arguments = getArguments();
		return arguments != null ? arguments.getString(name) : Constants.EMPTY_STRING;
	}

	public boolean isShouldReloadPage() {
		return shouldReloadPage;
	}

	public void setShouldReloadPage(final boolean shouldReloadPage) {
		this.shouldReloadPage = shouldReloadPage;
	}

	public void setShouldPostponeReloadPage(final boolean shouldPostponeReloadPage) {
		this.shouldPostponeReloadPage = shouldPostponeReloadPage;
	}
}
