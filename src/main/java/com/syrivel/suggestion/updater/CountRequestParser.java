package com.syrivel.suggestion.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the count requests of the suggestion page (R.string.suggestion_page_id): each item of that
 * page carries its SQL count query in its "count" attribute (an attribute or a folded COUNT child).
 */
public class CountRequestParser {

    private static final String COUNT_ATTRIBUTE = "count";

    /**
     * Returns the non-empty count queries of the page, in document order.
     */
    public List<String> parse(Context context) throws RequestParsingException {
        String pageId = context.getString(R.string.suggestion_page_id);
        XMLNode page;
        try {
            page = new PageLoaderFacade(context).loadPageXml(pageId);
        } catch (Exception e) {
            throw new RequestParsingException("Cannot read page " + pageId, e);
        }
        if (page == null) {
            throw new RequestParsingException("Page " + pageId + " is empty", null);
        }

        List<String> requests = new ArrayList<>();
        collectCountRequests(page, requests);
        return requests;
    }

    /**
     * Depth first: a node's own request comes before those of its children.
     */
    private void collectCountRequests(XMLNode node, List<String> requests) {
        String request = node.getAttribute(COUNT_ATTRIBUTE).trim();
        if (!request.isEmpty()) {
            requests.add(request);
        }
        for (XMLNode child : node.getChildNodes()) {
            collectCountRequests(child, requests);
        }
    }
}
