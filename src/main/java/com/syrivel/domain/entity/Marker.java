package com.syrivel.domain.entity;

/**
 * A map marker of the show database. An ICON marker names a bundled icon, an IMAGE marker an image
 * file of the resource server (found by its lookup key).
 */
public class Marker {

    public enum Type {
        ICON,
        IMAGE
    }

    private final int id;
    private final String groupName;
    private final String imageName;
    private final int priority;
    private final String description;
    private final String name;
    private final boolean visible;
    private final Type type;
    private final String lookupKey;

    /**
     * An image marker known only by its id.
     */
    public Marker(int id) {
        this(id, null, null, 0, null, null, true, Type.IMAGE, null);
    }

    /**
     * The image of an image marker, to download.
     */
    public Marker(String imageName, String lookupKey) {
        this(0, null, imageName, 0, null, null, true, Type.IMAGE, lookupKey);
    }

    public Marker(int id, String groupName, String imageName, int priority, String description, String name,
                  boolean visible, Type type) {
        this(id, groupName, imageName, priority, description, name, visible, type, null);
    }

    private Marker(int id, String groupName, String imageName, int priority, String description, String name,
                   boolean visible, Type type, String lookupKey) {
        this.id = id;
        this.groupName = groupName;
        this.imageName = imageName;
        this.priority = priority;
        this.description = description;
        this.name = name;
        this.visible = visible;
        this.type = type;
        this.lookupKey = lookupKey;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLookupKey() {
        return lookupKey;
    }
}
