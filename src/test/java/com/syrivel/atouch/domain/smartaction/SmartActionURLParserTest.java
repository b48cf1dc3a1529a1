package com.syrivel.atouch.domain.smartaction;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** How tiles and menu items name the page to open: "name/main?params", keyless values become ids. */
public class SmartActionURLParserTest {

    @Test
    public void splitsNameMainPageAndParameters() {
        SmartActionURLParser.SmartActionURL url = SmartActionURLParser.createSmartActionURL("openPage/exhibitorDetail?3&tabid=info");
        assertEquals("openPage", url.getSmartActionName());
        assertEquals("exhibitorDetail", url.getParams().getMain());

        Map<String, String> params = SmartActionURLParser.splitUrl("openPage/exhibitorDetail?3&TabId=info");
        assertEquals("3", params.get("id"));
        assertEquals("info", params.get("tabid"));

        assertEquals("", SmartActionURLParser.createSmartActionURL("scanqrcode").getParams().getMain());
    }
}
