package com.syrivel.infrastructure.android.dataprovider

import android.content.Context
import com.syrivel.android.R
import com.syrivel.data.local.ResourceUtils
import com.syrivel.domain.entity.AgendaDay
import com.syrivel.infrastructure.android.activity.permission.PermissionManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Data provider for the agenda days, built around the show dates from [PermissionManager].
 */
object NewAgendaDataProvider : KoinComponent {
    private val context: Context by inject()

    /** @return The days before, during and after the show; the show days carry a numbered caption */
    @JvmStatic
    fun getDays(): List<AgendaDay> = runBlocking {
        // The caller's thread blocks until this IO-dispatched work finishes.
        withContext(Dispatchers.IO) {
            val dayCaptionFormat = ResourceUtils.getLocalizedString("day_caption_format")
            val agendaBeforeShow = context.resources.getInteger(R.integer.agenda_days_before_show)
            val agendaAfterShow = context.resources.getInteger(R.integer.agenda_days_after_show)
            val calendar = Calendar.getInstance()
            val sl = mutableListOf<AgendaDay>()
            val (stDate, endDate) = PermissionManager.getShowDates(context)
            // Inclusive day count: start 10th, end 12th gives 2 + 1 = 3; equal dates give 1.
            val showDuration = Math.round((endDate.time - stDate.time).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt() + 1
            calendar.time = stDate
            // adding days before show days
            calendar.add(Calendar.DATE, -agendaBeforeShow)
            // A count of zero adds no days.
            for (i in 0 until agendaBeforeShow) {
                sl.add(AgendaDay(calendar.time))
                calendar.add(Calendar.DATE, 1)
            }
            // adding show days
            for (i in 0 until showDuration) {
                // The calendar continues from stDate here; captions are numbered from 1.
                sl.add(AgendaDay(calendar.time, String.format(dayCaptionFormat, i + 1), true))
                calendar.add(Calendar.DATE, 1)
            }
            // adding days after show days
            for (i in 0 until agendaAfterShow) {
                sl.add(AgendaDay(calendar.time))
                calendar.add(Calendar.DATE, 1)
            }
            // Returns a read-only copy of the built list.
            sl.toList()
        }
    }
}
