/*
 * Builds the contact-data address with the user id and badge as query parameters, fetches it
 * through a GET request into a memory buffer, parses the buffer as JSON and hands the card's
 * fields to the writer in one chained sequence. The URL builder factory adds the configured server
 * and show code. The GET request rejects a non-2xx status before any body is buffered, so parsing
 * only ever sees a successful reply.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.ContactDataWriter;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import org.json.simple.parser.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * GET &lt;server&gt;contact-data/&lt;show code&gt;?userId=..&amp;badge=.. answers the badge owner's card as
 * a JSON object: email, firstName, lastName, phone, company, title, address, city, country, zip.
 * Every field is written, a missing or null one as "". A non-2xx status or a reply that is not a
 * JSON object is an IOException.
 */
public class ContactDataRetrievalServiceImpl implements ContactDataRetrievalService {

    static final String SERVICE = "contact-data";

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    public ContactDataRetrievalServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
    }

    @Override
    public void retrieveContactData(String userId, String userBadge, ContactDataWriter writer) throws IOException {
        // Parameters are encoded in the order added: userId "u 1" and badge "B7" give
        // "?userId=u+1&badge=B7", and a null id or badge is sent as an empty value.
        String url = urlBuilderFactory.newShowRequestUrlBuilder(SERVICE)
                .addParameter("userId", userId)
                .addParameter("badge", userBadge)
                .build();
        // The parser takes a String, so the whole reply is held in memory first.
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        getRequestFactory.newGetRequest(url).writeResponseTo(reply);

        JSONMap card;
        try {
            // The bytes are decoded as UTF-8; a ParseException is rewrapped with the URL so
            // callers only have IOException to handle.
            card = new JSONParser().parse(reply.toString("UTF-8"));
        } catch (ParseException e) {
            throw new IOException("Unreadable contact data from " + url, e);
        }

        // Each writer call returns the writer, so the fields go out in this order: email, name,
        // phone, company, title, address.
        writer.writeEmail(field(card, "email"))
                .writeName(field(card, "firstName"), field(card, "lastName"))
                .writePhone(field(card, "phone"))
                .writeCompany(field(card, "company"))
                .writeTitle(field(card, "title"))
                .writeAddress(field(card, "address"), field(card, "city"), field(card, "country"), field(card, "zip"));
    }

    /**
     * A null from getString becomes "", so the writer is never handed null.
     */
    private static String field(JSONMap card, String key) {
        String value = card.getString(key);
        return value == null ? "" : value;
    }
}
