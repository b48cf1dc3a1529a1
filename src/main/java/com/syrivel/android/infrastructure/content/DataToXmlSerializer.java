package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.formatter.SqlFormatter;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import timber.log.Timber;

/**
 * Turns the data section of a template, taken from the shared contents file, into the XML that
 * the template's XSL is applied to. The contents file looks like:
 * <pre>
 * &lt;contents&gt;
 *   &lt;content id="exhibitor_detail"&gt;
 *     &lt;sql name="exhibitor" type="single" prefix="ex"&gt;&lt;query&gt;SELECT ... WHERE id = :id&lt;/query&gt;&lt;/sql&gt;
 *     &lt;sql name="sessions" row="session" type="multiple"&gt;
 *       &lt;query&gt;SELECT ...&lt;/query&gt;
 *       &lt;formatters&gt;&lt;formatter type="datetime" column="starttime" outputStyle="time short"/&gt;&lt;/formatters&gt;
 *     &lt;/sql&gt;
 *   &lt;/content&gt;
 * &lt;/contents&gt;
 * </pre>
 * and gives &lt;data&gt;&lt;exhibitor&gt;&lt;ex_name&gt;...&lt;/ex_name&gt;&lt;/exhibitor&gt;
 * &lt;sessions&gt;&lt;session&gt;&lt;starttime&gt;...&lt;/starttime&gt;&lt;/session&gt;...&lt;/sessions&gt;&lt;/data&gt;.
 * A single query writes the columns of its first row, a multiple one one row element per row.
 * Without a name the columns or rows go straight under data.
 */
public class DataToXmlSerializer {

    private static final String CONTENT_TAG = "content";
    private static final String CONTENT_ID_ATTRIBUTE = "id";
    private static final String SQL_TAG = "sql";
    private static final String PREFIX_ATTRIBUTE = "prefix";
    private static final String ROOT_TAG = "data";
    private static final String DEFAULT_ROW_TAG = "row";
    /**
     * Placeholder of a query that the argument replaces when the sql tag names no injectmatch.
     */
    private static final String DEFAULT_INJECT_MATCH = ":id";

    /**
     * @return the content element with this id, as XML text, or "" when the contents have none
     */
    public static String locateContent(String contentId, String contentsXml) {
        if (StringUtils.isNullOrEmpty(contentId) || StringUtils.isNullOrEmpty(contentsXml)) {
            return "";
        }
        try {
            NodeList contents = parse(contentsXml).getElementsByTagName(CONTENT_TAG);
            for (int i = 0; i < contents.getLength(); i++) {
                Element content = (Element) contents.item(i);
                if (contentId.equals(content.getAttribute(CONTENT_ID_ATTRIBUTE))) {
                    return toXml(content);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to read the shared contents");
        }
        return "";
    }

    /**
     * @return true when the shared contents file has a content section for this id
     */
    public static boolean isContentIncluded(Context context, String contentId) {
        String contentsXml = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
        return !locateContent(contentId, contentsXml).isEmpty();
    }

    /**
     * Runs every sql tag of the content on the show database and writes the rows as XML.
     *
     * @param content  a content element, as given by locateContent
     * @param argument the value bound to each query's injectmatch placeholder (":id" by default);
     *                 null binds nothing
     */
    public String serializeIntoXml(Context context, String content, String argument) throws Exception {
        StringWriter writer = new StringWriter();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag(null, ROOT_TAG);

        Persister persister = new Persister();
        NodeList sqlTags = parse(content).getElementsByTagName(SQL_TAG);
        for (int i = 0; i < sqlTags.getLength(); i++) {
            Element sqlTag = (Element) sqlTags.item(i);
            SqlData sqlData = persister.read(SqlData.class, toXml(sqlTag), false);
            sqlData.validate();
            writeSqlData(context, xml, sqlData, columnPrefix(sqlTag), argument);
        }

        xml.endTag(null, ROOT_TAG);
        xml.endDocument();
        return writer.toString();
    }

    private void writeSqlData(Context context, XmlSerializer xml, SqlData sqlData, String prefix, String argument) throws Exception {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, sqlData.getRequest());
        if (argument != null) {
            String injectMatch = StringUtils.isNullOrEmpty(sqlData.getInjectMatch()) ? DEFAULT_INJECT_MATCH : sqlData.getInjectMatch();
            query.addStringParam(injectMatch, argument);
        }

        String queryTag = sqlData.getQueryWrapper();
        String rowTag = StringUtils.isNullOrEmpty(sqlData.getRowWrapper()) ? DEFAULT_ROW_TAG : sqlData.getRowWrapper();
        Cursor cursor = query.execForCursor();
        try {
            if (queryTag != null) {
                xml.startTag(null, queryTag);
            }
            if (sqlData.isMultiple()) {
                while (cursor.moveToNext()) {
                    xml.startTag(null, rowTag);
                    writeColumns(context, xml, sqlData, prefix, cursor);
                    xml.endTag(null, rowTag);
                }
            } else if (cursor.moveToFirst()) {
                writeColumns(context, xml, sqlData, prefix, cursor);
            }
            if (queryTag != null) {
                xml.endTag(null, queryTag);
            }
        } finally {
            cursor.close();
        }
    }

    private void writeColumns(Context context, XmlSerializer xml, SqlData sqlData, String prefix, Cursor cursor) throws Exception {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            String value = cursor.isNull(i) ? null : cursor.getString(i);
            if (value != null && sqlData.getFormatters() != null) {
                for (SqlFormatter formatter : sqlData.getFormatters()) {
                    if (column.equalsIgnoreCase(formatter.getColumn())) {
                        if (formatter.isNotGenerated()) {
                            formatter.includeContext(context);
                        }
                        value = formatter.format(value);
                    }
                }
            }
            xml.startTag(null, prefix + column);
            if (value != null) {
                xml.text(value);
            }
            xml.endTag(null, prefix + column);
        }
    }

    /**
     * The prefix attribute, followed by "_" like SqlData keeps it; "" without one.
     */
    private static String columnPrefix(Element sqlTag) {
        String prefix = sqlTag.getAttribute(PREFIX_ATTRIBUTE);
        if (StringUtils.isNullOrEmpty(prefix)) {
            return "";
        }
        return prefix.endsWith("_") ? prefix : prefix + "_";
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String toXml(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }
}
