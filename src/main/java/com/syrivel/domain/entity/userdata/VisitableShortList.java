package com.syrivel.domain.entity.userdata;

/**
 * Read side of the visited mark of a shortlisted entity: filled by a lookup of the entity's
 * Visited row, it is visited when such a row was found.
 */
public class VisitableShortList extends IdentifiableUserData {

    public boolean getVisited() {
        return getId() != null;
    }

    @Override
    public String getClassType() {
        return Visited.DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return Visited.DATABASE_GROUP_TYPE;
    }
}
