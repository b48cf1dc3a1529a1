/*
 * Turns parsed XML nodes into platform view wrappers, with one builder method per node kind. Each
 * builder passes the activity given at construction and the node to a view class that reads its
 * own attributes. Most builders map one kind to one class, but some share a class: image and text
 * nodes both become ListItemView, and list and search result nodes both become CustomListView. The
 * choices that depend on node attributes are made in buildGridCellView and buildUnknownView.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syrivel.android.uicomponents.entitylistview.utilities.ContextualTabBarSearchBuilder;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataGeolocationListView;
import com.syrivel.android.uicomponents.entitylistview.utilities.LeaderBoardView;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.domain.appdriver.IViewProvider;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.FeedReaderView;
import com.syrivel.infrastructure.android.view.GridBadgeCellView;
import com.syrivel.infrastructure.android.view.GridCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.InternalWebView;
import com.syrivel.infrastructure.android.view.ItemsGroup;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.android.view.MyScoreView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.android.view.ScrollView;
import com.syrivel.infrastructure.android.view.WebViewItem;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolBarView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.ui.SuggestionResultItemView;
import com.syrivel.suggestion.ui.SuggestionResultView;

public class AndroidViewProvider implements IViewProvider<View> {

    /**
     * Holds the activity passed to the constructor; the views built here receive it, and
     * getContext returns it.
     */
    private Context context;

    public AndroidViewProvider(Activity activity) {
        context = activity;
    }

    @Override
    public IViewGroup<View> buildPage(XMLNode node) {
        return new PageView(context, node);
    }

    @Override
    public IViewGroup<View> buildItems(XMLNode node) {
        // The node is ignored here; ItemsGroup is built without context or attributes.
        return new ItemsGroup();
    }

    @Override
    public IView<View> buildFavoriteToolbarView(XMLNode node) {
        return new FavoriteToolBarView(context, node);
    }

    @Override
    public IView<View> buildDataListView(XMLNode node) {
        return new RecyclerViewBuilder(context, node);
    }

    @Override
    public IView<View> buildContextualTabBarSearch(XMLNode node) {
        return new ContextualTabBarSearchBuilder(context, node);
    }

    @Override
    public IView<View> buildLeaderBoardView(XMLNode node) {
        return new LeaderBoardView(context, node);
    }

    @Override
    public IView<View> buildDataGeolocationListView(XMLNode node) {
        return new DataGeolocationListView(context, node);
    }

    @Override
    public IView<View> buildFeedReaderView(XMLNode node) {
        return new FeedReaderView(context, node);
    }

    @Override
    public IView<View> buildGridCellView(XMLNode node) {
        // A node with a badgeURL attribute gets the badge variant; any other node gets the plain
        // grid cell.
        if (node.hasAttribute("badgeURL")) {
            return new GridBadgeCellView(context, node);
        }
        return new GridCellView(context, node);
    }

    @Override
    public IViewGroup<View> buildGridView(XMLNode node) {
        return new GridView(context, node);
    }

    @Override
    public IView<View> buildImageView(XMLNode node) {
        // Image nodes share ListItemView with text nodes, so that class has to handle both kinds
        // of node.
        return new ListItemView(context, node);
    }

    @Override
    public IViewGroup<View> buildListView(XMLNode node) {
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildLoginBarView(XMLNode node) {
        return new LoginBarView(context, node);
    }

    @Override
    public IView<View> buildMyScoreView(XMLNode node) {
        return new MyScoreView(context, node);
    }

    @Override
    public IViewGroup<View> buildScrollView(XMLNode node) {
        return new ScrollView(context, node);
    }

    @Override
    public IViewGroup<View> buildSearchResultView(XMLNode node) {
        // Search results reuse the list view class, so they are built like any list node.
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildTemplateView(XMLNode node) {
        return new TemplateWebView(context, node);
    }

    @Override
    public IView<View> buildInternalWebview(XMLNode node) {
        return new InternalWebView(context, node);
    }

    @Override
    public IView<View> buildTextView(XMLNode node) {
        return new ListItemView(context, node);
    }

    @Override
    public IView<View> buildWebViewItem(XMLNode node) {
        return new WebViewItem(context, node);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public IView<View> buildChangeRouteView(XMLNode node) {
        //FIXME Implement
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildLocationSearchView(XMLNode node) {
        //FIXME Implement
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildSearchBarView(XMLNode node) {
        //FIXME Implement
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildMapView(XMLNode node) {
        return new AppDriverMapView(context, node);
    }

    @Override
    public IView<View> buildPromoTextBannerView(XMLNode node) {
        //FIXME Implement
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildUnknownView(XMLNode node) {
        // The checks run in a fixed order and the first match wins: a targetRef such as
        // searchResultShopsMenu yields a search item even when the node also has a count
        // attribute.
        String targetRef = node.getAttribute("targetRef");
        if (targetRef != null
                && targetRef.startsWith("searchResult")
                && targetRef.endsWith("Menu")) {
            return buildSearchResultItemView(node);
        }
        // The near-me suggestions: the overview list and its rows, each with its count query.
        if ("suggestionResultOverview".equalsIgnoreCase(node.getAttribute("type"))) {
            // The type match ignores case, so SuggestionResultOverview also matches; a node with
            // no type attribute fails this test and falls through.
            return new SuggestionResultView(context, node);
        }
        // Any node that reaches this point with a count attribute becomes a suggestion row,
        // whatever its type.
        if (node.hasAttribute("count")) {
            return new SuggestionResultItemView(context, node);
        }
        // Nodes that match none of the checks get the UNKNOWN_VIEW constant rather than null.
        return UNKNOWN_VIEW;
    }

    private IView<View> buildSearchResultItemView(XMLNode node) {
        return new SearchViewItem(context, node);
    }
}
