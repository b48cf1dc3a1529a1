/*
 * Checks rules that pages depend on, with no app screen involved. A page is parsed from an XML
 * string, and a content section is looked up by its id in a contents document. An XSL template is
 * applied to XML data to produce HTML. A submitted form's JSON type is mapped to an action. Only
 * Koin is reset after each test.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionFactory;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionType;
import com.syrivel.infrastructure.plist.XMLNode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The rules pages rest on: page XML parsing, template data lookup, bridge form messages. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context so that later tests in the run can start their own.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void pageXmlKeepsKnownElementsAndNamesAWidgetByItsId() throws Exception {
        // The page holds three children under items: a widget item, an unknown element that wraps
        // a text item, and a myScore item with a SQL query.
        String page = "<page id=\"p\"><items>"
                + "<item type=\"widget\" widgetId=\"map\"/>"
                + "<unknown><item type=\"text\"/></unknown>"
                + "<item type=\"myScore\"><sql>SELECT 1</sql></item>"
                + "</items></page>";
        // parse reads from a stream, so the string is turned into UTF-8 bytes first.
        XMLNode root = new PageParser().parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))).getRoot();
        // The parser records the root's kind in an xmltype attribute, here PAGE.
        assertEquals("PAGE", root.getAttribute("xmltype"));
        List<XMLNode> items = root.getUniqueChildNodesByTag("items").getChildNodes();
        // Two items remain because the unknown element is dropped along with the item nested
        // inside it.
        assertEquals(2, items.size());
        assertEquals("map", items.get(0).getAttribute("type"));
        // The widget item's type is taken from its widgetId, so type becomes "map" and widgetId
        // reads back empty.
        assertEquals("", items.get(0).getAttribute("widgetId"));
        // The query text is trimmed so that whitespace around the content doesn't affect the
        // comparison.
        assertEquals("SELECT 1", items.get(1).getUniqueChildNodesByTag("sql").getContent().trim());
    }

    @Test
    public void templateDataIsTheContentSectionOfTheTemplateId() {
        String contents = "<contents><content id=\"a\"><sql type=\"single\"><query>A</query></sql></content>"
                + "<content id=\"b\"><sql type=\"single\"><query>B</query></sql></content></contents>";
        // Looking up id "b" returns the whole content element for b, starting at its opening tag
        // and including its query.
        String located = DataToXmlSerializer.locateContent("b", contents);
        assertTrue(located, located.startsWith("<content id=\"b\">") && located.contains("<query>B</query>"));
        // An id with no match gives an empty string, and so does input that isn't XML.
        assertEquals("", DataToXmlSerializer.locateContent("c", contents));
        assertEquals("", DataToXmlSerializer.locateContent("b", "not xml"));
    }

    @Test
    public void xslTemplateBindsItsDataAndRewritesLinksAndImages() {
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"html\"/><xsl:template match=\"/data\">"
                + "<p><a href=\"#openpage:productDetail?id={id}\">go</a> <img src=\"logo.png\"/> <xsl:value-of select=\"name\"/></p>"
                + "</xsl:template></xsl:stylesheet>";
        Context context = RuntimeEnvironment.getApplication();
        // The data supplies an id of 3 and a name with an escaped ampersand to the template.
        String html = new XMLTemplate(xsl, "<data><id>3</id><name>Acme &amp; Co</name></data>").generateContent(context);
        // The leading # is dropped from the href and {id} is filled from the data, so
        // #openpage:productDetail?id={id} becomes openpage:productDetail?id=3.
        assertTrue(html, html.contains("<a href=\"openpage:productDetail?id=3\">go</a>"));
        // A relative image source is rewritten to an absolute path under the app's files
        // directory.
        assertTrue(html, html.contains("<img src=\"" + context.getFilesDir().getAbsolutePath() + "/logo.png\">"));
        // HTML output shows the escaped ampersand from the data as a plain &.
        assertTrue(html, html.contains("Acme & Co"));
        // A document that isn't an XSL stylesheet produces an empty string.
        assertEquals("", new XMLTemplate("<not-xsl/>", "<data/>").generateContent(context));
    }

    @Test
    public void submittedFormsPickTheirActionByType() throws Exception {
        assertEquals(SubmitFormActionType.REGISTER,
                SubmitFormActionFactory.buildSubmitFormAction(new JSONObject("{\"type\":\"register\"}")));
        // The type is matched regardless of case, so "Alt_Email" gives ALT_EMAIL.
        assertEquals(SubmitFormActionType.ALT_EMAIL,
                SubmitFormActionFactory.buildSubmitFormAction(new JSONObject("{\"type\":\"Alt_Email\"}")));
        // An unknown type such as "poll", and a form with no type at all, both fall back to
        // DEFAULT.
        assertEquals(SubmitFormActionType.DEFAULT,
                SubmitFormActionFactory.buildSubmitFormAction(new JSONObject("{\"type\":\"poll\"}")));
        assertEquals(SubmitFormActionType.DEFAULT, SubmitFormActionFactory.buildSubmitFormAction(new JSONObject("{}")));
    }
}
