package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.latticepoint.LatticePointRepositoryFactory;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

/**
 * Finds the geozones "near" a map position: those within the near-me range of it.
 */
public class NearMeGeoZoneRepository {

    private final Context context;

    public NearMeGeoZoneRepository(Context context) {
        this.context = context;
    }

    /**
     * x and y are plist map coordinates (as saved by the map); they are converted to database
     * coordinates before the range check.
     */
    public GeoZoneCollection findAllGeoZoneIdsInArea(float x, float y, String floorplanForeignId) {
        MapConvertionRatio ratio = new MapConverter(context).resolvePListToDatabaseConversionRatio(floorplanForeignId);
        long range = new NearMeRangeResolver().resolve(context);
        return new LatticePointRepositoryFactory()
                .newLatticePointRepository(context)
                .findAllInArea(range, ratio.convertX(x), ratio.convertY(y), floorplanForeignId);
    }
}
