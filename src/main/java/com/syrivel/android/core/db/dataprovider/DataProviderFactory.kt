package com.syrivel.android.core.db.dataprovider

import android.content.Context

import com.syrivel.android.core.container.ContainerCore
import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.atouch.infrastructure.android.locale.LocaleService

object DataProviderFactory {

    @JvmStatic
    @JvmOverloads
    fun getDatabase(context: Context, locale: String = LocaleService.getUserCurrentLocaleAsString(context)): String {
        // The file name is the full name, the locale and ".sqlite", so locale "fr" gives a name
        // ending in ".fr.sqlite".
        return ContainerCore.getFullName() + "." + locale + ".sqlite"
    }

    var configuration: String? = null
    /**
     * Only assigned inside getShowDatabase; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataProvider: DataProvider

    /**
     * Get the data provider of the show's database in the selected user locale.
     * @see LocaleService.getUserCurrentLocaleAsString
     * @param context the application context to build the database path.
     * @param locale the show's locale. By default, the user's selected locale.
     * @return the data provider.
     */
    @Synchronized
    @JvmStatic
    @JvmOverloads
    fun getShowDatabase(context: Context, locale: String = LocaleService.getUserCurrentLocaleAsString(context)): DataProvider {
        val databaseName = getDatabase(context, locale)

        val absoluteDatabasePath = context.getDatabasePath(databaseName).absolutePath
        // The key uses the last stored revision plus one, so a new revision yields a new key and a
        // fresh provider.
        val currentRevision = EditionPreferences.resolveLastLocaleRevision(locale) + 1

        /*
         * Build the configuration string to know if the initialization parameters (database name, path and revision)
         * are the same or not. If they're not, then we create a new data provider instance. Otherwise we return
         * the previous instance of the data provider.
         */
        val configuration = databaseName + "." + absoluteDatabasePath + "." + currentRevision
        // A null key (first call, or after deleteDatabase) never matches, so a provider is always
        // built before it is returned.
        if (configuration != this.configuration) {
            this.configuration = configuration
            this.dataProvider = DataProvider(context.applicationContext, databaseName, absoluteDatabasePath, currentRevision)
        }

        return this.dataProvider
    }

    /**
     * Delete the database file.
     */
    @JvmStatic
    @JvmOverloads
    fun deleteDatabase(context: Context, name: String, locale: String = LocaleService.getUserCurrentLocaleAsString(context)) {
        context.deleteDatabase(name + "." + locale + ".sqlite")
        // Clearing the key forces the next getShowDatabase call to build a new provider, even with
        // an unchanged name, path and revision.
        this.configuration = null
    }
}
