/*
 * Declares how map code finds one booth by foreign id or by id, and lists every favourite booth.
 */
package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.Booth;

/**
 * Booth lookups the map needs.
 */
public interface IBoothDataProvider {

    Booth getBoothByForeignID(String foreignID);

    Booth getBoothByID(String id);

    Iterable<Booth> getAllFavoriteBooth();
}
