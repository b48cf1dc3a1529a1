/*
 * Turns an XML layout tree into a tree of views. buildView reads each node's xmltype and sends
 * pages, item groups and single items to their builders; anything else gets the provider's unknown
 * view. Page and group nodes recurse through addChildNodes, which builds each child, reports it to
 * the listener and attaches it. Item nodes go through a decorated copy of this factory, whose
 * newItem picks a provider method from the node's type attribute. The item is then registered with
 * its parent, given intent extras if it asks for them, and filled with children if it is itself a
 * group.
 */
package com.syrivel.domain.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Locale;

import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.plist.XMLNode;

public class AppDriverStandardViewFactory<T> implements AppDriverViewFactory {
    /**
     * Built from the provider's context, which must be an Activity or the constructor throws
     * ClassCastException.
     */
    private final IntentExtrasInjector mInjector;
    private IViewProvider<T> viewProvider;
    private IViewFactoryListener<T> viewFactoryListener;
    
    public AppDriverStandardViewFactory(final IViewProvider<T> viewProvider, final IViewFactoryListener<T> viewFactoryListener) {
        this.viewProvider = viewProvider;
        this.viewFactoryListener = viewFactoryListener;

        mInjector = new IntentExtrasInjector((Activity) viewProvider.getContext());
    }

    public IView<T> buildView(XMLNode node, ViewGroup parent) {
        String xmlType = node.getAttribute("xmltype");
        // A missing attribute or any value other than true (in any case) parses as false, so nodes
        // are shown unless they are explicitly hidden.
        boolean hideOnAndroid = Boolean.parseBoolean(node.getAttribute("hideonandroid"));
        if(!hideOnAndroid) {
            AppDriverType appDriverType = AppDriverType.from(xmlType);
            
            switch (appDriverType) {
                case PAGE:
                    return buildPage(node, parent);
                case ITEMS:
                    return buildItems(node, parent);
                case ITEM:
                    return buildItem(node, parent);
                // Unrecognized or missing xmltype values arrive here because AppDriverType.from
                // maps them to UNKNOWN.
                case UNKNOWN:
                default:
                	return viewProvider.buildUnknownView(node);
            }
        }
        
        return viewProvider.buildUnknownView(node);
    }

    private IView<T> buildPage(XMLNode node, ViewGroup parentNode) {
        IViewGroup<T> page = viewProvider.buildPage(node);
        return addChildNodes(node, page, parentNode);
    }

    private IView<T> buildItems(XMLNode node, ViewGroup parentNode) {
        IViewGroup<T> items = viewProvider.buildItems(node);
        return addChildNodes(node, items, parentNode);
    }

    private IViewGroup<T> addChildNodes(XMLNode node, IViewGroup<T> viewGroup, ViewGroup parentNode) {
        // Each child is dispatched through buildView, so pages, groups and items can nest to any
        // depth, and all of them receive the same Android parent.
        for (XMLNode child : node.getChildNodes()) {
            IView<T> view = buildView(child, parentNode);
            // The listener hears about the child before its view is attached to the group.
            viewFactoryListener.onChildNodeAddedToGroup(viewGroup, child);
            view.addTo(viewGroup);
        }
        
        // Called once after the last child, including when the node has no children.
        viewGroup.onCompositionComplete();

        return viewGroup;
    }

    @Override
    public IView newItem(Context context, XMLNode node) {
        return buildItemView(node, ItemType.from(node.getAttribute("type")));
    }

    public IView<T> buildItem(XMLNode node, ViewGroup parentNode) {
        // Item creation goes through this factory as decorated with the implementations of
        // AppdriverViewFactoryDecorator, instead of calling buildItemView directly.
        AppDriverViewFactory appDriverViewFactory = Decorator
                .decorate(this)
                .withImplementationsOf(AppdriverViewFactoryDecorator.class);
        IView<T> view = appDriverViewFactory.newItem(viewProvider.getContext(), node);
        // Registered with the Android parent before extras are injected or children are added.
        view.register(parentNode);

        if (view instanceof IntentExtrasReceiver) {
            mInjector.injectDependencies((IntentExtrasReceiver) view);
        }

        // Items that are groups, such as the grid, list, scroll and search result views from the
        // provider, get the node's children built into them.
        if (view instanceof IViewGroup) {
            view = addChildNodes(node, (IViewGroup<T>) view, parentNode);
        }    
		
        // Called last, so the listener sees the view with its children already attached.
        viewFactoryListener.onViewCreated(view, node);
        return view;
    }

    private IView<T> buildItemView(XMLNode node, ItemType itemType) {
        // Types with no case here, including PREVIOUSSEARCH, SEARCHFORM, SUGGESTIONRESULTOVERVIEW
        // and UNKNOWN, fall to default.
        switch (itemType) {
            case LOGIN:
                return viewProvider.buildLoginBarView(node);
            case MAINSEARCHBARWIDGET:
                return viewProvider.buildSearchBarView(node);
            case PROMOTEXT:
                return viewProvider.buildPromoTextBannerView(node);
            case ICON:
                return viewProvider.buildGridCellView(node);
            case ICONVIEW:
                return viewProvider.buildGridView(node);
            case FEEDREADER:
                return viewProvider.buildFeedReaderView(node);
            case CHANGEROUTE:
                return viewProvider.buildChangeRouteView(node);
            case SEARCHRESULTOVERVIEW:
                return viewProvider.buildSearchResultView(node);
            case TEXT:
                return viewProvider.buildTextView(node);
            case MAP:
                return viewProvider.buildMapView(node);
            case ADDTOFAVORITETOOLBAR:
                return viewProvider.buildFavoriteToolbarView(node);
            case DATAAGGREGATED:
                return viewProvider.buildLeaderBoardView(node);
            case DATAGEOLOCATION:
                return viewProvider.buildDataGeolocationListView(node);
            case DATA:
                return viewProvider.buildDataListView(node);
            case WEBVIEWITEM:
                return viewProvider.buildWebViewItem(node);
            case LOCATIONSEARCH:
                return viewProvider.buildLocationSearchView(node);
            case LISTVIEW:
                return viewProvider.buildListView(node);
            case SCROLLVIEW:
                return viewProvider.buildScrollView(node);
            case WEBVIEW:
                return viewProvider.buildInternalWebview(node);
            case MYSCORE:
                return viewProvider.buildMyScoreView(node);
            case TEMPLATE:
                return viewProvider.buildTemplateView(node);
            case IMAGE:
            	return viewProvider.buildImageView(node);
            case CONTEXTUALTABBARSEARCH:
                return viewProvider.buildContextualTabBarSearch(node);
            case LOCALESELECTOR:
            case EDITIONIDENTIFICATION:
            default:
                //if does not handle the view type from it's base implementation
            	// specific implementation is up to the client of that api
                return viewProvider.buildUnknownView(node);
        }
    }
    
    /**
     * Case-insensitive parse of xmltype: "page" becomes PAGE, while null (whose toUpperCase call
     * throws) or "section" becomes UNKNOWN through the catch.
     */
    private static enum AppDriverType {
        PAGE,
        ITEMS,
        ITEM,
        UNKNOWN;

        public static AppDriverType from(String from) {
            try {
                // Locale.ROOT keeps upper-casing independent of the device language, so for
                // example "items" still maps to ITEMS under locales that case the letter i
                // differently.
                return AppDriverType.valueOf(from.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }

    private static enum ItemType {
        ADDTOFAVORITETOOLBAR,
        CHANGEROUTE,
        DATA,
        DATAGEOLOCATION,
        DATAAGGREGATED,
        EDITIONIDENTIFICATION,
        FEEDREADER,
        ICON,
        ICONVIEW,
        IMAGE,
        LISTVIEW,
        LOCALESELECTOR,
        LOCATIONSEARCH,
        LOGIN,
        MYSCORE,
        MAINSEARCHBARWIDGET,
        MAP,
        PREVIOUSSEARCH,
        PROMOTEXT,
        SCROLLVIEW,
        SEARCHFORM,
        SEARCHRESULTOVERVIEW,
        SUGGESTIONRESULTOVERVIEW,
        TEMPLATE,
        WEBVIEW,
        TEXT,
        WEBVIEWITEM,
        CONTEXTUALTABBARSEARCH,
        UNKNOWN;

        public static ItemType from(String from) {
            try {
                return ItemType.valueOf(from.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }
}
