package com.syrivel.suggestion.geozone.repository;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of geozone repository factories: wraps a repository so each floorplan is read only once.
 */
public abstract class AbstractRepositoryFactory {

    /**
     * Collections already read, per release root and floorplan. Keyed by release root so a new
     * edition never reuses another edition's zones.
     */
    private static final Map<String, GeoZoneCollection> CACHE = new HashMap<>();

    protected GeoZoneRepository newCachedRepository(GeoZoneRepository repository, Context context) {
        return new CachedRepository(repository, SherpaFileUtils.getReleaseRootPath(context));
    }

    private static class CachedRepository implements GeoZoneRepository {
        private final GeoZoneRepository repository;
        private final String releaseRootPath;

        CachedRepository(GeoZoneRepository repository, String releaseRootPath) {
            this.repository = repository;
            this.releaseRootPath = releaseRootPath;
        }

        @Override
        public GeoZoneCollection findAll(String floorplanForeignId) {
            String key = releaseRootPath + "/" + floorplanForeignId;
            synchronized (CACHE) {
                GeoZoneCollection collection = CACHE.get(key);
                if (collection == null) {
                    collection = repository.findAll(floorplanForeignId);
                    CACHE.put(key, collection);
                }
                return collection;
            }
        }

        @Override
        public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanForeignId) {
            return findAll(floorplanForeignId).filter(new GeoZoneFilterFactory().newBoothInAreaFilter(range, x, y));
        }
    }
}
