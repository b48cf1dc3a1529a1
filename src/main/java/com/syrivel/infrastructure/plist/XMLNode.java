package com.syrivel.infrastructure.plist;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.floorplan.serializing.IPListSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * Generic tree node. Attributes are held in parallel key/value arrays, children are grouped by key
 * in a sorted map, and raw text is kept as content. Children added without a key go under
 * DEFAULT_KEY.
 */
public class XMLNode implements Serializable {

	public static int count = 0;

	/**
	 * Shared map meaning "no children". Writes go through getNodes, which swaps in a map of the
	 * node's own first.
	 */
	private static Map<String, List<XMLNode>> EMPTY_NODES = new TreeMap<>();
	/**
	 * Class.toString yields "class " plus the full class name, so this key does not clash with
	 * ordinary tag keys.
	 */
	private static final String DEFAULT_KEY = XMLNode.class.toString();

	public static final XMLNode EMPTY = new XMLNode();

	public XMLNode() {
	}

	/**
	 * Creates a node and attaches it to the given parent.
	 * 
	 * @param parent the parent node, may be null
	 */
	public XMLNode(XMLNode parent) {
		this();
		this.parentNode = parent;
		if(parent != null) {
			// addNode sets parentNode as well, so the parent link ends up set twice.
			parent.addNode(this);
		}
	}

	/**
	 * Writes at the next free slot. Only as many attributes fit as the arrays hold (15 by
	 * default); one more throws ArrayIndexOutOfBoundsException.
	 */
	private XMLNode putAttribute(String name, String value) {
		attributeKeys[index] = name;
		attributeValue[index] = value;
		index = index + 1;
		return this;
	}

	/**
	 * Case-insensitive and the first match wins. Empty slots never match. Returns null when
	 * absent, unlike getAttribute, which returns "".
	 */
	private String findAttribute(String name) {
		for (int i = 0; i < attributeKeys.length; i++) {
			if (name.equalsIgnoreCase(attributeKeys[i])) {
				return attributeValue[i];
			}
		}
		return null;
	}

	/**
	 * Repeated names accumulate as a comma list: adding "b" to "a" gives "a,b". A missing or empty
	 * current value takes a new slot instead.
	 */
	public XMLNode addAttribute(String name, String value){
		String existingValue = getAttribute(name);
		if(StringUtils.isNotNullAndNotEmpty(existingValue)) {
			for (int i = 0; i < attributeKeys.length; i++) {
				if (name.equalsIgnoreCase(attributeKeys[i])) {
					attributeValue[i] = existingValue + "," + value;
					break;
				}
			}
		} else {
			putAttribute(name, value);
		}
		return this;
	}

	/**
	 * Matching here is case-sensitive, and only the first match is changed. Unknown names are
	 * ignored.
	 */
	public XMLNode replaceAttribute(String name, String newValue){
		for (int i = 0; i < attributeKeys.length; i++) {
			if (name.equals(attributeKeys[i])) {
				attributeValue[i] = newValue;
				break;
			}
		}
		return this;
	}

	public XMLNode addAttribute(String name, boolean value) {
		addAttribute(name, Boolean.toString(value));
		return this;
	}

	public XMLNode addAttribute(String name, Integer value) {
		addAttribute(name, Integer.toString(value));
		return this;
	}

	/**
	 * Stores value as a child under the key name, not in the attribute arrays.
	 */
	public XMLNode addAttribute(String name, XMLNode value) {
		addNode(name, value);
		return this;
	}

	/**
	 * Appends every slot of the other node, empty ones included, so each array grows by its
	 * length.
	 */
	public void addAllAttributesFrom(XMLNode node) {
		attributeKeys = concat(attributeKeys, node.attributeKeys);
		attributeValue = concat(attributeValue, node.attributeValue);
	}

	private static String[] concat(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Shifts later entries one slot left over the match and nulls the last slot. Names are
	 * compared case-sensitively.
	 */
	public void deleteAttribute(String name){
		for (int i = 0; i < attributeKeys.length; i++) {
			if (name.equals(attributeKeys[i])) {
				for (int j = i; j < attributeKeys.length -1; j++){
					attributeValue[j] = attributeValue[j+1];
					attributeKeys[j] = attributeKeys[j+1];
				}
				attributeValue[attributeKeys.length - 1] = null;
				attributeKeys[attributeKeys.length - 1] = null;
				index--;
			}
		}
	}

	/**
	 * Get node name.
	 * @return the node name.
	 */
	public String getNodeName() {
		return getAttribute("xmltype");
	}

	/**
	 * Get string attribute.
	 * @param name the attribute name
	 * @return the string value or empty string if the attribute does not
	 *         exist.
	 */
	public String getAttribute(String name) {
		String xmlattr = findAttribute(name);
		return xmlattr == null ? "" : xmlattr;
	}

	/**
	 * Get int attribute.
	 * @param name the attribute name
	 * @return the int value or -1 if the attribute does not exist.
	 */
	public int getAttributeAsInt(String name) {
		String xmlattr = findAttribute(name);

		// if the value null
		if(xmlattr == null) {
			return -1;
		} else {
			// Throws NumberFormatException for a present but non-integer value, "" included.
			return Integer.parseInt(xmlattr);
		}
	}

	/**
	 * Get boolean attribute.
	 * @param name the the attribute name
	 * @return the boolean value or false if the attribute does not exist.
	 */
	public boolean getAttributeAsBoolean(String name) {
		String xmlattr = findAttribute(name);
		// True for "1" or "true" in any case. A missing value gives false.
		return ("1".equals(xmlattr) || Boolean.parseBoolean(xmlattr));
	}

	/**
	 * Get double attribute.
	 * @param name the attribute name
	 * @return the double value or 0 if the attribute does not exist.
	 */
	public double getAttributeAsDouble(String name) {
		String xmlattr = findAttribute(name);

		// if the value null
		if(xmlattr == null) {
			return 0;
		} else {
			return Double.parseDouble(xmlattr);
		}
	}

	/**
	 * Get attribute as an array of string.
	 * @param name the name of the attribute
	 * @return the string[] or an empty array.
	 */
	public String[] getAttributeAsArray(String name) {
		String attArray = getAttribute(name);
		if (StringUtils.isNullOrEmpty(attArray))
			return Constants.EMPTY_STRING_ARRAY;
		// Whitespace is removed before splitting: "1, 2 ,3" gives ["1","2","3"].
		attArray = attArray.replaceAll("\\s", "");
		return attArray.split(",");
	}

	public int[] getAttributeAsIntArray(String name) {
		String attArray[] = getAttributeAsArray(name);

		int[] attIntArray = new int[attArray.length];
		for (int i = 0; i < attArray.length; i++) {
			// Any non-integer entry throws NumberFormatException.
			attIntArray[i] = Integer.parseInt(attArray[i]);
		}
		return attIntArray;
	}

	/**
	 * Add node using default key
	 * @param node the node to add.
	 */
	public XMLNode addNode(XMLNode node) {
		return addNode(DEFAULT_KEY, node);
	}

	/**
	 * Add a node with a named key.
	 * 
	 * @param nodeKey the name of the key.
	 * @param node the node to add.
	 */
	public XMLNode addNode(String nodeKey, XMLNode node) {
		// Uses getNodes, not nodes, so the shared empty map is replaced before any write.
		List<XMLNode> nodeList = getNodes().get(nodeKey);
		// if the node list does not exist
		if (nodeList == null) {
			nodeList = new ArrayList<XMLNode>();
			getNodes().put(nodeKey, nodeList);
		}
		// Only the parent link moves. The node stays in any list of a previous parent.
		node.parentNode = this;
		nodeList.add(node);
		return this;
	}

	/**
	 * Get the parent.
	 * 
	 * @return the parent
	 */
	public XMLNode getParent() {
		return this.parentNode;
	}

	public XMLNode setContent(String content) {
		this.rawContent = content;
		return this;
	}

	public String getContent(){
		return this.rawContent;
	}

	public List<XMLNode> getChildNodes() {
		// Only unkeyed children. Children under named keys need getChildNodes(String).
		List<XMLNode> childNodes = nodes.get(DEFAULT_KEY);
		return childNodes == null ? Collections.<XMLNode> emptyList() : childNodes;
	}

	/**
	 * Filters unkeyed children by xmltype, ignoring case. Always returns a new list.
	 */
	public List<XMLNode> getChildNodesByTag(String tag) {
		List<XMLNode> xmlNodes = new ArrayList<>();
		if (nodes.get(DEFAULT_KEY) != null) {
			xmlNodes = nodes.get(DEFAULT_KEY);
		}
		List<XMLNode> childNodes = (xmlNodes == null ? new ArrayList<XMLNode>() : xmlNodes);
		List<XMLNode> selectedChildNodes = new ArrayList<>();
		for(XMLNode childNode : childNodes){
			if(tag.equalsIgnoreCase(childNode.getAttribute("xmltype"))){
				selectedChildNodes.add(childNode);
			}
		}
		return selectedChildNodes;
	}

	public XMLNode getUniqueChildNodesByTag(String tag){
		List<XMLNode> candidates = getChildNodesByTag(tag);
		if(candidates.size() == 0){
			// A detached empty node instead of null lets callers chain attribute reads.
			return new XMLNode();
		}else {
			return candidates.get(0);
		}
	}

	/**
	 * Get all child nodes of a specific tag
	 * @param nodeKey the tag of the nodes
	 * 
	 * @return the nodes or null if the nodes does not exist.
	 */
	public List<XMLNode> getChildNodes(String nodeKey) {
		return nodes.get(nodeKey);
	}

	/**
	 * Get single child node of a specific tag.
	 * (!) Warning! You should be sure that a single node exists. You should never use this method unless
	 * your are 100% sure that there is a single node for the provided tag name. Null pointer exception will be raised otherwise.
	 * @param nodeKey the tag of the node
	 * @return the first node registered for the tag
	 */
	public XMLNode getSingleChildNode(String nodeKey){
		return nodes.get(nodeKey).get(0);
	}

	/**
	 * Removes a set of child nodes.
	 * @param nodeKey the tag associated to the nodes that will be removed.
	 */
	public void removeChildren(String nodeKey){
		nodes.remove(nodeKey);
	}

	/**
	 * Remove a single child node.
	 * @param toBeRemoved the node to be removed.
	 */
	public void removeChild(XMLNode toBeRemoved){
		List<XMLNode> xmlNodes = nodes.get(DEFAULT_KEY);
		xmlNodes.remove(toBeRemoved);
		if(xmlNodes.isEmpty()){
			nodes.remove(DEFAULT_KEY);
		}
	}

	/**
	 * Copy-on-write for the shared EMPTY_NODES map.
	 */
	private Map<String, List<XMLNode>> getNodes() {
		if (nodes == EMPTY_NODES) {
			nodes = new TreeMap<>();
		}
		return nodes;
	}

	private Map<String, List<XMLNode>> nodes = EMPTY_NODES;
	private String[] attributeKeys = new String[15];
	private String[] attributeValue = new String[15];
	private String rawContent = "";
	private XMLNode parentNode;

	private int index;

	public void clear() {
		nodes.clear();
		Arrays.fill(attributeKeys, null);
		Arrays.fill(attributeValue, null);
		index = 0;
		parentNode = null;
		rawContent = "";
	}

	public void parcelize(IPListSerializer writer, int depth) {
		writer.writePListArrays(attributeKeys, attributeValue);
		writer.writePListNodes(nodes, depth);
		writer.writeContent(rawContent);
	}

	public void unparcelize(IPListSerializer reader) {
		// Attributes are read into the existing arrays, while the child map is replaced wholesale.
		reader.readPListAttributeKeys(attributeKeys, attributeValue);
		index = 0;
		while (index < attributeKeys.length && attributeKeys[index] != null) {
			index++;
		}
		nodes = reader.readPListNodes();
		setContent(reader.readContent());
	}

	/**
	 * Matches the "type" attribute, not "xmltype". When nothing matches, returns a detached empty
	 * node.
	 */
	public XMLNode findFirstChild(String attribute) {
		XMLNode found = findFirstChildOrNull(attribute);
		//Avoid NPE for a non-resolved field
		return found == null ? new XMLNode() : found;
	}

	// Depth-first search; null when no descendant has the given type
	private XMLNode findFirstChildOrNull(String attribute) {
		// Each child is tested, then its whole subtree, before the next sibling.
		for(XMLNode node : getChildNodes()) {
			if(node.getAttribute("type").equals(attribute)){
				return node;
			}else {
				XMLNode lookup = node.findFirstChildOrNull(attribute);
				if(lookup != null){
					return lookup;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "XMLNODE ["
				+ Arrays.toString(attributeValue) + "; " + Arrays.toString(attributeKeys) + "; nodes : "
				+ nodes + " ; content : "
				+ rawContent + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		XMLNode xmlNode = (XMLNode) o;

		// Arrays are compared slot by slot, so order and empty slots count. The parent link is not
		// compared.
		if (!Arrays.equals(attributeKeys, xmlNode.attributeKeys)) return false;
		if (!Arrays.equals(attributeValue, xmlNode.attributeValue)) return false;
		if (!Objects.equals(nodes, xmlNode.nodes))
			return false;
		return Objects.equals(rawContent, xmlNode.rawContent);

	}

	@Override
	public int hashCode() {
		int result = nodes != null ? nodes.hashCode() : 0;
		result = 31 * result + (attributeKeys != null ? Arrays.hashCode(attributeKeys) : 0);
		result = 31 * result + (attributeValue != null ? Arrays.hashCode(attributeValue) : 0);
		result = 31 * result + (rawContent != null ? rawContent.hashCode() : 0);
		return result;
	}

	public boolean hasAttribute(String attribute) {
		// Exact, case-sensitive key match.
		return ArrayUtils.contains(this.attributeKeys,attribute);
	}
}
