/*
 * Builds the lattice point repository for the app's release root path and wraps it with the cached
 * repository from the base factory.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.suggestion.geozone.repository.AbstractRepositoryFactory;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

public class LatticePointRepositoryFactory extends AbstractRepositoryFactory {
    public GeoZoneRepository newLatticePointRepository(Context context) {
        return newCachedRepository(new LatticePointRepository(context, SherpaFileUtils.getReleaseRootPath(context)), context);
    }
}
