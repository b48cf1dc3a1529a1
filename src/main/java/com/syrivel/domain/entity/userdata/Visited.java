package com.syrivel.domain.entity.userdata;

/**
 * Marks an entity (an exhibitor's booth, usually) as visited by the user. addedBy tells how, e.g.
 * "regular".
 */
public class Visited extends TargetMark {

    public static final String DATABASE_CLASS_TYPE = "flag_ex";
    public static final String DATABASE_GROUP_TYPE = "visited";

    public Visited(Integer targetID, TargetType targetType, String addedBy) {
        super(targetID, targetType, addedBy);
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}
