package com.syrivel.infrastructure.plist;

/**
 * A parsed page document: its root node and the SHA-1 (hex) of the bytes it was parsed from.
 */
public class XMLDocument {

    private final XMLNode root;
    private final String hash;

    public XMLDocument(XMLNode root, String hash) {
        this.root = root;
        this.hash = hash;
    }

    public XMLNode getRoot() {
        return root;
    }

    public String getHash() {
        return hash;
    }
}
