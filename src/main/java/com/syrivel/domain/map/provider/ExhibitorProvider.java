package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.Exhibitor;

import java.util.List;

/**
 * Exhibitor lookups the map needs.
 */
public interface ExhibitorProvider {

    /**
     * Every exhibitor standing at the booth with this foreign id; empty when there is none.
     */
    List<Exhibitor> getExhibitorsInBoothID(String boothForeignID);

    Exhibitor getExhibitorByForeignID(String foreignID);

    Exhibitor findExhibitorByID(String id);
}
