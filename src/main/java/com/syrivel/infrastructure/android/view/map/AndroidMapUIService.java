/*
 * Supplies the map module with Android-backed services, all built from the one Context given at
 * construction. These are a provider factory over the show database, geozone-to-position lookups
 * through MapPositionResolver, the default floor plan bundle key, and a check that a floor plan's
 * drawing file exists on disk. Each call builds new objects, and nothing is cached between calls.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

import java.io.File;

/**
 * Map data services backed by the show database and the released floor plan files.
 */
public class AndroidMapUIService implements MapUIService {

    /**
     * Constant returned by getDefaultFloorplanBundleKey, so every caller gets the same key.
     */
    private static final String DEFAULT_FLOORPLAN_BUNDLE_KEY = "map.default.floorplan";

    private final Context context;

    public AndroidMapUIService(Context context) {
        this.context = context;
    }

    @Override
    public MapDataProviderFactory getProviderFactory() {
        // A new anonymous factory per call; each create method returns a fresh provider over the
        // same context.
        return new MapDataProviderFactory() {
            @Override
            public ExhibitorProvider createExhibitorDataProvider() {
                return new ExhibitorDataProvider(context);
            }

            @Override
            public VisitableBoothDataProvider createVisitableBoothProvider() {
                return new FavoriteVisitableBoothDataProvider(context);
            }
        };
    }

    @Override
    public MapPosition resolveGeozonePosition(String geozoneID) {
        // A new resolver per call; the one-argument form leaves the choice of position within the
        // geozone to the resolver.
        return new MapPositionResolver(context).newPositionFromGeozone(geozoneID);
    }

    @Override
    public MapPosition resolveGeozonePosition(String geozoneID, String positionName) {
        return new MapPositionResolver(context).newPositionFromGeozone(geozoneID, positionName);
    }

    @Override
    public String getDefaultFloorplanBundleKey() {
        return DEFAULT_FLOORPLAN_BUNDLE_KEY;
    }

    /**
     * A floor plan exists when its compiled drawing was released ("floorplans/floorplan.<name>...").
     */
    @Override
    public boolean floorplanExist(String floorplanName) {
        // Rejects null or empty names before any file name is built from them.
        if (floorplanName == null || floorplanName.isEmpty()) {
            return false;
        }
        String fileName = AndroidFloorplanProvider.getFloorplanDrawableFileName(floorplanName);
        // File.exists gives false for a drawing that was not released, so a missing floor plan
        // yields false rather than an exception.
        return new File(SherpaFileUtils.getReleasedFilePath(context, "floorplans/" + fileName)).exists();
    }
}
