/*
 * Turns an XML node into page fragments and hands them to a PageFragmentContainer.
 * buildFragmentsInto reads the node's "items" child, collects the nested items of each child typed
 * "slideView" as PageInfo entries, and creates one PageContentFragment per entry. If no entry is
 * found, it makes a single fragment from the node's own id. Call withNode before building;
 * otherwise the node created in the constructor is used.
 */
package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * knows how to build the fragments from an xml node structure
 */
public class AppDriverFragmentBuilder {

	public static final String TAG = AppDriverFragmentBuilder.class.toString();
	private XMLNode node;

	public AppDriverFragmentBuilder() {
		node = new XMLNode();
	}

	public AppDriverFragmentBuilder withNode(final XMLNode node) {
		this.node = node;
		return this;
	}

	public void buildFragmentsInto(final PageFragmentContainer fragmentAdapter) {
		List<PageInfo> pages = extractPages(node);

		List<PageContentFragment> fragments;
		// With no slideView pages, the node itself is the page, and its id attribute serves as the
		// page id.
		if (pages.size() == 0) {
			// Assume that this node does not have any subnodes but represents the fragment to be shown directly
			fragments = Collections.singletonList(PageContentFragment.newInstance(node.getAttribute("id")));
		} else {
			fragments = new ArrayList<>();
			for (PageInfo info : pages) {
				fragments.add(PageContentFragment.newInstance(info.getId(), info.getPageName(),
						info.getParameter(),
						info.getTitle()));
			}
		}
		fragmentAdapter.attachAll(fragments);
	}

	private List<PageInfo> extractPages(XMLNode node) {
		ArrayList<PageInfo> list = new ArrayList<>();
		XMLNode items = node.getUniqueChildNodesByTag("items");
		for (XMLNode child : items.getChildNodes()) {

			// Children of any other type contribute no pages.
			if (child.getAttribute("type").equals("slideView")) {
				list.addAll(extractSlideViewPages(child));
			}
		}
		return list;
	}

	/**
	 * Each child under the slideView's "items" becomes one PageInfo, in document order; targetRef
	 * supplies the page name and targetParameter the parameter.
	 */
	private Collection<? extends PageInfo> extractSlideViewPages(XMLNode node) {
		ArrayList<PageInfo> list = new ArrayList<>();
		XMLNode items = node.getUniqueChildNodesByTag("items");
		for (XMLNode child : items.getChildNodes()) {
			list.add(PageInfo.newPageInfo(child.getAttribute("id"),
					child.getAttribute("targetRef"),
					child.getAttribute("targetParameter"),
					child.getAttribute("title")));
		}
		return list;
	}

}
