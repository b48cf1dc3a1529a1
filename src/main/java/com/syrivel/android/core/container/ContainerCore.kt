/*
 * Keeps the one edition that is currently open and handles editions stored in the tracking
 * database. The getters read rows through EditionTrackingProvider with SQL held in string
 * resources, and each builds ContainerEdition objects from the edition_code and githubBranch
 * columns. initEdition binds an edition, marks it active in the database, registers the
 * smart-action receiver for its code as a URI scheme and then runs the startup tasks in a fixed
 * order. reset undoes the binding and the registration, and switchEdition combines reset and init
 * when the edition code changes. Anything that reads editionCode needs a bound edition, so
 * initEdition must run before register.
 */
package com.syrivel.android.core.container

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

import com.syrivel.android.R
import com.syrivel.android.core.db.dataprovider.DataProviderFactory
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.android.statistics.task.InitStatisticsPreferencesStartupTask
import com.syrivel.atouch.infrastructure.android.ATouchApplication
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionInitEvent
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent
import com.syrivel.atouch.infrastructure.android.locale.InitializeUserLocaleTask
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.atouch.plugin.pushnotification.Client
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.infrastructure.android.service.AgendaService
import com.syrivel.smartaction.android.SmartActionReceiver

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Future

import org.apache.commons.io.FileUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import timber.log.Timber

object ContainerCore {

    /**
     * Set only by initEdition and reset; null means no edition is open.
     */
    private var currentEdition: ContainerEdition? = null

    /**
     * Bind the current ContainerEdition object
     */
    private fun setCurrentEdition(value: ContainerEdition?) {
        currentEdition = value
    }

    fun hasCurrentEdition(): Boolean = currentEdition != null

    /**
     * Throws a NullPointerException when no edition is bound, so check hasCurrentEdition first.
     */
    val editionCode get() = currentEdition!!.editionCode

    /**
     * Returns an empty string instead of failing when no edition is bound.
     */
    fun getFullName() = currentEdition?.fullName ?: ""

    /**
     * Returns the ContainerEdition object for the active edition
     */
    fun getActiveEdition(context: Context): ContainerEdition? {
        // This local hides the object field, so the method only reads the database and does not
        // change the bound edition.
        var currentEdition: ContainerEdition? = null

        val query = context.getString(R.string.sql_req_active_edition_tracking)
        val c = EditionTrackingProvider.getInstance(context).rawQuery(query)
        // Only the first row is used; if there are no rows the method returns null.
        if (c.moveToFirst()) {
            val editionCode = c.getString(c.getColumnIndex("edition_code"))
            val branch = c.getString(c.getColumnIndex("githubBranch"))
            currentEdition = ContainerEdition(editionCode, branch)

        }
        c.close()
        return currentEdition
    }


    /**
     * Returns the list of the editions that has been added by the user
     */
    fun getAllEdition(context: Context): List<ContainerEdition> {
        val result = ArrayList<ContainerEdition>()

        val query = context.getString(R.string.sql_req_all_edition_tracking)
        val c = EditionTrackingProvider.getInstance(context).rawQuery(query)
        if (c.moveToFirst()) {
            // Walks every row in query order; an empty result gives an empty list, never null.
            while (!c.isAfterLast) {
                val editionCode = c.getString(c.getColumnIndex("edition_code"))
                val branch = c.getString(c.getColumnIndex("githubBranch"))
                result.add(ContainerEdition(editionCode, branch))
                c.moveToNext()
            }
        }
        c.close()
        return result
    }

    /**
     * Returns the edition for the code
     */
    fun getEditionFromCode(context: Context, editionCode: String): ContainerEdition? {
        var edition: ContainerEdition? = null
        val query = context.getString(R.string.sql_req_edition_branch)
        // The code is bound as the query argument and the branch comes from the first matching
        // row, so a code with no row gives null.
        val c = EditionTrackingProvider.getInstance(context).rawQuery(query, arrayOf(editionCode))
        if (c.moveToFirst()) {
            val branch = c.getString(c.getColumnIndex("githubBranch"))
            edition = ContainerEdition(editionCode, branch)

        }
        c.close()
        return edition
    }

    /**
     * Init the edition : set active edition & register intent, unpack pending files, notify ...
     */
    fun initEdition(context: Context, containerEdition: ContainerEdition, from: String) {
        // Binding comes first because setActiveEdition, register and the later tasks rely on
        // editionCode.
        setCurrentEdition(containerEdition)
        setActiveEdition(context, containerEdition.editionCode, containerEdition.branch)
        register(context)
        InitializeUserLocaleTask().run(context)
        InitStatisticsPreferencesStartupTask().run(context)

        // Pending packages are unpacked before the push client update, the init event and the
        // agenda refresh, so those steps see the unpacked content.
        ContainerPackageManager.unzipPendingEditionFiles(context, containerEdition)

        Client.getInstance(context).forceUpdate()
        BaseEventBus.post(OnEditionInitEvent())
        AgendaService.updateAgendaReminders(context)
        StatisticSender.send(context, "openEdition", from)
    }

    /**
     * Same as the full init, with an empty origin passed to the statistics call.
     */
    fun initEdition(context: Context, containerEdition: ContainerEdition) = initEdition(context, containerEdition, "")

    /**
     * The init runs on a background thread with origin "fromButton", and the listener runs on the
     * UI thread only after the init returns.
     */
    fun initEdition(context: Context, containerEdition: ContainerEdition, listener: () -> Unit) = doAsync {
        initEdition(context, containerEdition, "fromButton");
        uiThread {
            listener()
        }
    }


    fun reset(context: Context) {
        // The event is posted while the edition is still bound, and the binding is cleared last,
        // so hasCurrentEdition is false only after the teardown.
        BaseEventBus.post(OnEditionResetEvent())
        ContainerCore.unregister(context)
        ATouchApplication.getInstance(context).setApplicationNotLoaded()
        setCurrentEdition(null)
    }


    fun register(context: Context) {
        // Both filters use the edition code as their data scheme, so only URIs with that scheme
        // reach the receiver.
        val intentFilterSmartAction = IntentFilter("com.syrivel.intent.action.SMART_ACTION")
        intentFilterSmartAction.addDataScheme(editionCode)

        val intentFilterView = IntentFilter("android.intent.action.VIEW")
        intentFilterView.addCategory("android.intent.category.OPENABLE")
        intentFilterView.addCategory("android.intent.category.BROWSABLE")
        intentFilterView.addCategory("android.intent.category.DEFAULT")
        intentFilterView.addDataScheme(editionCode)

        // The same receiver instance is registered twice on the application context, once per
        // filter, and one unregisterReceiver call removes both.
        context.applicationContext.registerReceiver(smartActionReceiver, intentFilterSmartAction)
        context.applicationContext.registerReceiver(smartActionReceiver, intentFilterView)
    }

    fun unregister(context: Context) {
        // unregisterReceiver throws if the receiver is not registered; the exception is logged as
        // a warning and swallowed, so reset also works before any register.
        try {
            context.applicationContext.unregisterReceiver(smartActionReceiver)
        } catch (e: Exception) {
            Timber.w(e.message ?: "")
        }

    }


    private fun setActiveEdition(context: Context, editionCode: String, currentBranch: String) {
        // The parameterless remove statement runs before the set statement, so it cannot clear the
        // row that is being marked active.
        val params = arrayOf(editionCode, currentBranch)
        val sql = context.resources.getString(R.string.sql_req_remove_active_edition_tracking)
        EditionTrackingProvider.getInstance(context).execSQL(context, sql)

        //set imported edition to active
        val sql2 = context.resources.getString(R.string.sql_req_set_active_edition_tracking)
        EditionTrackingProvider.getInstance(context).execSQL(context, sql2, *params)

    }

    fun switchEdition(context: Context, edition: ContainerEdition) {
        // Only the code is compared. For example, current "abc" on "dev" and requested "abc" on
        // "main" leads to no action, and no navigation happens on a first init.
        if (!hasCurrentEdition()) {
            initEdition(context, edition)
        } else if (editionCode != edition.editionCode) {
            // The old edition is fully reset before the new one is bound, so its receiver and
            // loaded state do not remain.
            reset(context)
            initEdition(context, edition)

            // redirect to main screen
            val intent = NavigationIntentFactory.getResetHomeActivityIntent(context)
            context.startActivity(intent)
        }
    }

    /**
     * Removes the tracking row, the preferences, the release folder and the database, all keyed by
     * fullName. For example, "abc" on "feature/x" becomes "abc-feature-x". The bound edition is
     * left unchanged even when it is the one deleted.
     */
    fun deleteEdition(context: Context, editionCode: String, gitHubBranch: String) {
        val params: Array<String> = arrayOf(editionCode, gitHubBranch)
        val sqldel = context.resources.getString(R.string.sql_req_delete_edition_tracking)
        EditionTrackingProvider.getInstance(context).execSQL(context, sqldel, *params)
        val fullName = ContainerEdition(editionCode, gitHubBranch).fullName
        EditionPreferences.deleteEditionPreference(fullName)
        FileUtils.deleteQuietly(File(SherpaFileUtils.getReleaseRootPath(context, fullName)))
        DataProviderFactory.deleteDatabase(context, fullName)

        setEditionDownloaded(context, editionCode, gitHubBranch, false)
    }

    /**
     * Created once in init and kept, because unregister must pass the same instance that register
     * used.
     */
    private val smartActionReceiver: BroadcastReceiver

    init {
        smartActionReceiver = SmartActionReceiver()
    }


}
