/*
 * Declares the builders that AppDriverStandardViewFactory calls for each node kind it recognizes,
 * along with the context it needs and a fallback for anything unrecognized. Implementations decide
 * what each view is, with T as the view type.
 */
package com.syrivel.domain.appdriver;

import android.content.Context;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.domain.view.UknownView;
import com.syrivel.infrastructure.plist.XMLNode;

public interface IViewProvider<T> {

    /**
     * One instance shared by all implementers, since interface fields are implicitly static and
     * final.
     */
    UknownView UNKNOWN_VIEW = new UknownView();

    /**
     * Must return an Activity, because the standard factory casts it in its constructor.
     */
    Context getContext();
    
    /**
     * The factory adds the node's children to any returned IViewGroup, whether it is declared as
     * one or only implements it.
     */
    IViewGroup<T> buildPage(XMLNode node);

    IViewGroup<T> buildItems(XMLNode node);

    IView<T> buildLoginBarView(XMLNode node);

    IView<T> buildSearchBarView(XMLNode node);

    IView<T> buildPromoTextBannerView(XMLNode node);

    IView<T> buildGridCellView(XMLNode node);

    IViewGroup<T> buildGridView(XMLNode node);

    IView<T> buildFeedReaderView(XMLNode node);

    IView<T> buildChangeRouteView(XMLNode node);

    IViewGroup<T> buildSearchResultView(XMLNode node);

    IView<T> buildTextView(XMLNode node);

    IView<T> buildMapView(XMLNode node);

    IView<T> buildFavoriteToolbarView(XMLNode node);

    IView<T> buildLeaderBoardView(XMLNode node);

    IView<T> buildDataGeolocationListView(XMLNode node);

    IView<T> buildDataListView(XMLNode node);

    IView<T> buildWebViewItem(XMLNode node);

    IView<T> buildLocationSearchView(XMLNode node);

    IViewGroup<T> buildListView(XMLNode node);

    IViewGroup<T> buildScrollView(XMLNode node);

    IView<T> buildInternalWebview(XMLNode node);

    IView<T> buildMyScoreView(XMLNode node);

    IView<T> buildTemplateView(XMLNode node);

	IView<T> buildImageView(XMLNode node);

    /**
     * Used for hidden nodes, unknown xmltype values and item types the factory does not map.
     */
    IView<T> buildUnknownView(XMLNode node);
    
    IView<T> buildContextualTabBarSearch(XMLNode node);
}
