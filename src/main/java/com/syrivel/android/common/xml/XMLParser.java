/*
 * Static XML and XPath helpers for files that may be plain or gzip-compressed. openStream peeks at
 * the first two bytes to decide whether to wrap the file in a GZIPInputStream, and getNodeList
 * evaluates XPath over that stream. The evaluation helpers log errors and return null instead of
 * throwing, so callers must check for null. The node accessors accept null lists and nodes.
 */
package com.syrivel.android.common.xml;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import timber.log.Timber;

public class XMLParser {
    /**
     * Each call builds a new XPath and reopens and reparses the file. Any failure, such as a
     * missing file, bad XML or a bad expression, yields null.
     */
    public static NodeList getNodeList(final String filePath, final String expression) {
        final XPath xpath = newXPath();
        InputStream inputStream = null;
        try {
            inputStream = openStream(filePath);
            final InputSource inputSource = new InputSource(inputStream);
            return (NodeList) xpath.evaluate(expression, inputSource, XPathConstants.NODESET);
        } catch (final Exception e) {
            log(e);
        } finally {
            // Closing is safe even on success, because the NodeList is fully built before the
            // stream closes; closeQuietly also covers a null stream when opening failed.
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static NodeList getNodes(final Document document, final XPathExpression expression) {
        NodeList nodeList = null;
        try {
            // An evaluation error is logged and null is returned, the same convention as
            // getNodeList.
            nodeList = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
        } catch (final Exception e) {
            log(e);
        }
        return nodeList;
    }

    public static String getFirstNodeAttributeValue(final NodeList nodeList, final String attributeName) {
        // A null or empty list gives null; only the first node is read.
        return nodeList != null && nodeList.getLength() > 0 ? getNodeAttributeValue(nodeList.item(0), attributeName) : null;
    }

    public static String getFirstNodeTextContent(final NodeList nodeList) {
        return nodeList != null && nodeList.getLength() > 0 ? getNodeTextContent(nodeList.item(0)) : null;
    }

    public static String getNodeAttributeValue(final Node node, final String attributeName) {
        if (node != null) {
            // Expects an element node, because DOM returns null from getAttributes for other node
            // types.
            final Node attribute = node.getAttributes().getNamedItem(attributeName);
            if (attribute != null) {
                return attribute.getNodeValue();
            }
        }
        return null;
    }

    public static String getNodeTextContent(final Node node) {
        // Unlike the attribute helpers, a null node gives "" rather than null.
        return node != null ? node.getTextContent() : "";
    }

    public static Node getChildNodeByTagName(final Node node, final String tagName) {
        // Searches direct children only, comparing tag names case-insensitively and returning the
        // first match; node itself must not be null.
        Node result = node.getFirstChild();
        while (result != null) {
            if (result.getNodeName().equalsIgnoreCase(tagName)) {
                return result;
            }
            result = result.getNextSibling();
        }
        return null;
    }

    private static XPath newXPath() {
        return XPathFactory.newInstance().newXPath();
    }

    public static XPathExpression newXPathExpression(final String expression) throws XPathExpressionException {
        return newXPath().compile(expression);
    }

    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        return factory.newDocumentBuilder();
    }

    public static InputStream openStream(final String filePath) throws IOException {
        // BufferedInputStream is required because isGZipped relies on mark and reset, which
        // FileInputStream lacks.
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
        if (isGZipped(bufferedInputStream)) {
            return new GZIPInputStream(bufferedInputStream);
        }
        return bufferedInputStream;
    }

    private static void log(final Exception e) {
        // An exception without a message is printed as a stack trace instead of going through
        // Timber.
        if (TextUtils.isEmpty(e.getMessage())) {
            e.printStackTrace();
        } else {
            Timber.e(e);
        }
    }

    public static boolean isGZipped(final BufferedInputStream bufferedInputStream) {
        // Marking before reading lets reset rewind, so the stream returned by openStream still
        // starts at byte 0.
        bufferedInputStream.mark(2);
        int magic = 0;
        try {
            int firstByte = bufferedInputStream.read() & 0xff;
            // The bytes are combined low byte first: 0x1f then 0x8b gives 0x1f | 0x8b00 = 0x8b1f,
            // which is GZIP_MAGIC. For an empty file both reads return -1, giving 0xffff, so the
            // result is false.
            magic = firstByte | ((bufferedInputStream.read() << 8) & 0xff00);
            bufferedInputStream.reset();
        } catch (final IOException e) {
            log(e);
            return false;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }
}
