package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;

public class ConfigurationProviderFactory {
    /**
     * Creates a new PoleStar Configuration provider, cached by default.
     *
     */
    public static PoleStarConfigurationProvider newConfigurationProvider(Context context){
        DatabaseConfigurationProvider databaseConfigurationProvider = new DatabaseConfigurationProvider(context);
        // The database provider is wrapped in the caching decorator, so repeated altitude lookups
        // with the same value skip the database.
        return new CachedPoleStarConfigDecorator(databaseConfigurationProvider);
    }
}
