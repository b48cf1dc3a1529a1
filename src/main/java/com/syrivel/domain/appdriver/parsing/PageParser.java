/*
 * Turns an XML page description into an XMLNode tree and a SHA-1 hash of the bytes read, all in
 * one SAX pass. Elements whose tag maps to an ElementType become nodes holding their attributes
 * plus an xmltype attribute. Any other element is skipped together with all its descendants.
 * Inside a TEMPLATE element, nested tags and text are written back as markup into the shared text
 * buffer, so the template becomes one string of content. At each end tag the buffered text becomes
 * the node's content, and some TITLE, ICON, LABEL and COUNT children are folded into parent
 * attributes; only the buffer is reset per document, so use one instance per parse.
 */
package com.syrivel.domain.appdriver.parsing;

import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.infrastructure.plist.XMLDocument;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class PageParser extends DefaultHandler implements LexicalHandler {

    /**
     * Node whose end tag is awaited next; it moves up to its parent on each handled end tag.
     */
    private XMLNode currentNode;
    private StringBuilder buffer;

    /**
     * Node that new elements attach to; after each handled start or end tag it equals currentNode.
     */
    private XMLNode parentNode;
    /**
     * First node created in the document; later elements never replace it.
     */
    private XMLNode rootNode;

    /**
     * Tag name of the element being skipped, paired with indexSkipp, the count of nested elements
     * still open inside it; e.g. for <x><x/></x> the inner start raises the count to 1 and its end
     * drops it to 0, and only then does the outer </x> end skipping.
     */
    private String typeSkipped;
    private int indexSkipp;
    private boolean skippingXML;
    /**
     * True between a TEMPLATE start tag and its end tag; while set, nested elements are serialized
     * into buffer instead of becoming nodes.
     */
    private boolean tagContainsCDataOrRawContent;
    private boolean inCData;

    public XMLDocument parse(InputStream payload) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Turning off external entities and external DTD loading keeps the parser from reading
        // anything beyond the given stream; resolveEntity covers parsers that lack these features.
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser saxParser = factory.newSAXParser();
        // Reports CDATA bounds, so CDATA text inside TEMPLATE is kept as it is.
        saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", this);

        try {
            // The digest updates as the parser pulls bytes, so the hash covers exactly what was
            // read with no second pass.
            DigestInputStream inStream = new DigestInputStream(payload, MessageDigest.getInstance("SHA-1"));
            saxParser.parse(inStream, this);
            String hash = HashUtil.byteArray2Hex(inStream.getMessageDigest().digest());

            return new XMLDocument(rootNode, hash);
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SAXException is the parent of both unrecognized and unsupported feature errors, so a parser
     * lacking a feature still gets built.
     */
    private static void setFeatureIfSupported(SAXParserFactory factory, String feature, boolean value) throws ParserConfigurationException {
        try {
            factory.setFeature(feature, value);
        }
        catch (SAXException ignored) {
            // feature not available on this parser implementation
        }
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        buffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String tagName = resolveTagName(localName, qName);

        // Within a skipped subtree only the nesting depth is tracked, so no descendant becomes a
        // node, known type or not.
        if (skippingXML) {
            indexSkipp++;
            return;
        }
        else if (tagContainsCDataOrRawContent) {
            writeAttributesToBuffer(tagName, attributes);
            return;
        }

        ElementType xmlType = ElementType.valueOfDoNotThrow(tagName);
        // Set before the null check so that the TEMPLATE node itself is created normally and only
        // its descendants are serialized.
        tagContainsCDataOrRawContent = xmlType == ElementType.TEMPLATE;
        if (xmlType != null) {
            // The root has no parent; every other node is linked to the enclosing node, which
            // getParent later returns.
            currentNode = parentNode == null ? new XMLNode() : new XMLNode(parentNode);

            currentNode.addAttribute("xmltype", xmlType.name());
            if (rootNode == null) {
                rootNode = currentNode;
            }
            addAttributesToCurrentNode(attributes);
            // Runs after the document attributes are copied, so it overwrites the copied type.
            replaceTypeByWidgetId(tagName, attributes);
            this.parentNode = currentNode;
        }
        else {
            skippingXML = true;
            typeSkipped = tagName;
        }
    }

    /**
     * Prefers the qualified name and falls back to the local name when qName is null or empty.
     */
    private String resolveTagName(String localName, String qName) {
        if (StringUtils.isNullOrEmpty(qName)) {
            return localName;
        }

        return qName;
    }

    /**
     * For type="widget", the node's type becomes the widgetId value and the widgetId attribute is
     * dropped; e.g. type="widget" widgetId="map" leaves type="map". Any other type value is
     * written back unchanged.
     */
    private void replaceTypeByWidgetId(String tagName, Attributes attributes) {
        String type = attributes.getValue("type");
        if (type != null) {
            if ("widget".equals(type)) {
                type = attributes.getValue("widgetId");
                currentNode.deleteAttribute("widgetId");
            }
            currentNode.replaceAttribute("type", type);
        }
    }

    /**
     * Every element is written as an explicit open and close pair, since endElement appends the
     * closing tag, so <br/> comes out as <br></br>.
     */
    private void writeAttributesToBuffer(String tagName, Attributes attributes) {
        buffer.append("<").append(tagName);
        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getQName(i);
            if (StringUtils.isNullOrEmpty(key)) {
                key = attributes.getLocalName(i);
            }
            buffer.append(" ").append(key).append("=\"").append(escapeMarkup(attributes.getValue(i))).append("\"");
        }

        buffer.append(">");
    }

    /**
     * Re-escapes characters the parser has already decoded, so serialized template markup stays
     * well formed; e.g. a&<b becomes a&amp;&lt;b.
     */
    private static String escapeMarkup(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Each attribute goes under its qualified name, or its local name if that is empty; any
     * failure is rethrown with the key and node for context.
     */
    private void addAttributesToCurrentNode(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getQName(i);
            if (StringUtils.isNullOrEmpty(key)) {
                key = attributes.getLocalName(i);
            }
            try {
                currentNode.addAttribute(key, attributes.getValue(i));
            }
            catch (Exception ex) {
                throw new RuntimeException("ERROR WHILE PARSING APPDRIVER [key : " + key + "; currentNode : " + currentNode + "]", ex);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tagName = resolveTagName(localName, qName);

        // Only the skipped element's own end tag, reached with no nested element open, ends
        // skipping; any other end tag just lowers the depth.
        if (skippingXML) {
            if (tagName.equals(typeSkipped) && indexSkipp == 0) {
                typeSkipped = null;
                skippingXML = false;
            }
            else {
                indexSkipp--;
            }
            return;
        }
        else if (tagContainsCDataOrRawContent) {
            // A non-TEMPLATE end tag inside a template is written as markup; the TEMPLATE end tag
            // falls through and closes the node like any other.
            if (!ElementType.TEMPLATE.name().equalsIgnoreCase(tagName)) {
                buffer.append("</").append(tagName).append(">");
                return;
            }

            tagContainsCDataOrRawContent = false;
        }

        if (currentNode != null) {
            currentNode.setContent(buffer.toString().trim().intern());
            mergeSpecificNodeAttributeInParentAttribute(tagName);
            // Moves both pointers up one level, so following siblings attach to the same parent.
            parentNode = currentNode = currentNode.getParent();
        }

        buffer.delete(0, buffer.length());
    }

    /**
     * Folds a just-closed child into its parent as an attribute and detaches it: TITLE under a
     * PAGE or under a parent of type text or changeLocation, and ICON, LABEL or COUNT under a
     * parent whose xmltype is item. E.g. <page><title>Home</title></page> leaves the page node
     * with title="Home" and no child.
     */
    private boolean mergeSpecificNodeAttributeInParentAttribute(String tagName) {
        XMLNode parent = currentNode.getParent();
        if (parent != null) {
            String type = parent.getAttribute("xmltype");
            if (ElementType.TITLE.name().equalsIgnoreCase(tagName)
                    && (ElementType.PAGE.name().equalsIgnoreCase(type) || "text".equalsIgnoreCase(parent.getAttribute("type")) || "changeLocation".equalsIgnoreCase(parent.getAttribute("type")))) {
                parent.addAttribute("title", buffer.toString().trim().intern());
                parent.removeChild(currentNode);
                return true;
            }
            else if (ElementType.ICON.name().equalsIgnoreCase(tagName) && "item".equalsIgnoreCase(type)) {
                parent.addAttribute("icon", buffer.toString().trim().intern());
                parent.removeChild(currentNode);
                return true;
            }
            else if (ElementType.LABEL.name().equalsIgnoreCase(tagName) && "item".equalsIgnoreCase(type)) {
                parent.addAttribute("label", buffer.toString().trim().intern());
                parent.removeChild(currentNode);
                return true;
            }
            else if (ElementType.COUNT.name().equalsIgnoreCase(tagName) && "item".equalsIgnoreCase(type)) {
                // COUNT takes its value from its first child node's content, not from its own
                // text, so it needs at least one child element.
                parent.addAttribute("count", currentNode.getChildNodes().get(0).getContent());
                parent.removeChild(currentNode);
                return true;
            }
        }

        return false;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (skippingXML) {
            return;
        }

        try {
            // Template text outside CDATA arrives decoded, so it is escaped again to keep the
            // buffer valid markup; CDATA text and the text of ordinary nodes are kept as received.
            if (tagContainsCDataOrRawContent && !inCData) {
                buffer.append(escapeMarkup(new String(ch, start, length)));
            }
            else {
                buffer.append(ch, start, length);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException("ERROR WHILE PARSING APPDRIVER [buffer : " + this.buffer.toString() + "; currentNode : " + this.currentNode + "]", ex);
        }
    }

    @Override
    public void startCDATA() {
        inCData = true;
    }

    @Override
    public void endCDATA() {
        inCData = false;
    }

    /**
     * These lexical callbacks are required by LexicalHandler but have nothing to record.
     */
    @Override
    public void startDTD(String name, String publicId, String systemId) {
    }

    @Override
    public void endDTD() {
    }

    @Override
    public void startEntity(String name) {
    }

    @Override
    public void endEntity(String name) {
    }

    @Override
    public void comment(char[] ch, int start, int length) {
    }
}
