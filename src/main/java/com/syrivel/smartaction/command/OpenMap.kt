/*
 * Smart action that opens the map at the floor plan stored in edition preferences. It records a
 * statistic first and does nothing when no floor plan is known.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.infrastructure.android.intent.MapIntentFactory
import com.syrivel.infrastructure.android.service.data.EventStatType

class OpenMap : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        val sharedPreferences = EditionPreferences.get()
        // If the preferences are unavailable, the action silently does nothing.
        if (sharedPreferences != null) {
            val floorPlan = sharedPreferences.getString("GEOLOCATION_COORDINATE_FLOORPLAN", "")

            // A missing key defaults to "", so an absent or empty floor plan skips both the
            // statistic and the map.
            if (floorPlan != null && floorPlan.length > 0) {
                // The statistic is tagged with the floor plan ID and is sent before the map
                // activity starts.
                StatisticSender.send(context, EventStatType.OPEN_MAP_TO_USER_LOCATION, "floorPlanId", floorPlan)
                val intent = MapIntentFactory.buildGoToMapIntent(context, floorPlan)
                context.startActivity(intent)
            }

        }
    }
}
