package com.syrivel.domain.floorplan.serializing;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;
import java.util.Map;

/**
 * Writer and reader of an XMLNode tree: its attribute arrays, its child nodes grouped by name and
 * its raw content, in that order.
 */
public interface IPListSerializer {

    void writePListArrays(String[] attributeKeys, String[] attributeValues);

    void writePListNodes(Map<String, List<XMLNode>> nodes, int depth);

    void writeContent(String content);

    /**
     * Fills the given arrays with the attributes read.
     */
    void readPListAttributeKeys(String[] attributeKeys, String[] attributeValues);

    Map<String, List<XMLNode>> readPListNodes();

    String readContent();
}
