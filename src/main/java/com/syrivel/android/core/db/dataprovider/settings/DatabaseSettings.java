package com.syrivel.android.core.db.dataprovider.settings;

/**
 * A database settings interface
 */
@SuppressWarnings("unused")
public interface DatabaseSettings {
    /**
     * Database directory
     */
    String DB_DIR_NAME = "sqlite";

    /**
     * @return the database name
     */
    String getDatabaseName();

    /**
     * @return the database path
     */
    String getDatabasePath();

    /**
     * @return the database locale
     */
    String getLocale();
}
