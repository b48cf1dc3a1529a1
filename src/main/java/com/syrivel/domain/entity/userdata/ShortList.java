package com.syrivel.domain.entity.userdata;

/**
 * An entity the user added to the favorites (shortlist). addedBy tells how, e.g. "regular" or
 * "by qr scan".
 */
public class ShortList extends TargetMark {

    public static final String DATABASE_CLASS_TYPE = "flag_ex";
    public static final String DATABASE_GROUP_TYPE = "shortlist";

    public ShortList(Integer targetID, TargetType targetType, String addedBy) {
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
