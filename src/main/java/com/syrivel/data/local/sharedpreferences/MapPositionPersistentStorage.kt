/*
 * Stores one map position (x, y, floorplan, name and foreign id) plus its position kind in the
 * edition preferences. The three save methods write to the same keys, so each save replaces the
 * previous one. load() rebuilds the stored values into a DefaultGeolocationPosition, and
 * loadAsMapPosition() turns that into a MapPosition. The point (0, 0) also serves as the empty
 * marker: clear() writes it and sets the kind to NONE, and loadAsMapPosition() then drops the
 * floorplan.
 */
package com.syrivel.data.local.sharedpreferences

import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants.PositionType
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition
import com.syrivel.data.local.ResourceUtils
import com.syrivel.domain.map.coordinate.MapPosition

object MapPositionPersistentStorage {
    /**
     * The name is always the localized button text, not the stored name, and the stored id is not
     * passed on. For example, stored x=0, y=0 with floorplan "B2" gives floorplan "", while
     * x=12.5, y=0 keeps "B2".
     */
    fun loadAsMapPosition(): MapPosition {
        val loadedMapPosition = load()
        return MapPosition.newPosition(
            loadedMapPosition.x,
            loadedMapPosition.y,
            if (isPostionEmpty(loadedMapPosition.x, loadedMapPosition.y)) "" else loadedMapPosition.floorplan,
            ResourceUtils.getLocalizedString("map_wayfinding_my_position_button")
        )
    }

    fun saveIAmHere(position: GeolocationPosition) {
        save(position, PositionType.I_AM_HERE)
    }

    fun saveLastKnown(position: GeolocationPosition) {
        save(position, PositionType.LAST_KNOWN)
    }

    fun saveGeolocated(position: GeolocationPosition) {
        save(position, PositionType.GEOLOCATED)
    }

    /**
     * If the store is unavailable, the apply block is skipped and the fallback below returns a
     * position at (0, 0) with empty strings.
     */
    fun load(): DefaultGeolocationPosition {
        var geolocationPosition: DefaultGeolocationPosition? = null

        EditionPreferences.get()?.apply {
            val x = getFloat(GEOLOCATION_COORDINATE_X, 0f)
            val y = getFloat(GEOLOCATION_COORDINATE_Y, 0f)
            val floorplan = getString(GEOLOCATION_COORDINATE_FLOORPLAN, "")
            val name = getString(GEOLOCATION_COORDINATE_NAME, "")
            val id = getString(GEOLOCATION_COORDINATE_ID, "")
            geolocationPosition = DefaultGeolocationPosition(MapPosition.newPosition(x, y, floorplan, name, id))
        }
        return geolocationPosition ?: DefaultGeolocationPosition(MapPosition.newPosition(0f, 0f, "", "", ""))
    }

    private const val GEOLOCATION_COORDINATE_X = "GEOLOCATION_COORDINATE_X"
    private const val GEOLOCATION_COORDINATE_Y = "GEOLOCATION_COORDINATE_Y"
    private const val GEOLOCATION_COORDINATE_FLOORPLAN = "GEOLOCATION_COORDINATE_FLOORPLAN"
    private const val GEOLOCATION_COORDINATE_NAME = "GEOLOCATION_COORDINATE_NAME"
    private const val GEOLOCATION_COORDINATE_ID = "GEOLOCATION_COORDINATE_ID"
    private const val GEOLOCATION_COORDINATE_POSITION_TYPE = "GEOLOCATION_COORDINATE_POSITION_TYPE"

    /**
     * Both values must be exactly zero. A real point at the origin is therefore treated as empty.
     */
    private fun isPostionEmpty(x: Float, y: Float): Boolean {
        return x == 0f && y == 0f
    }
    /**
     * The kind is stored as its enum ordinal and read back through PositionType.fromInt, so
     * reordering PositionType changes what already stored values mean.
     */
    fun save(position: GeolocationPosition, positionType: PositionType) {
        EditionPreferences.get()?.apply {
            edit().apply {
                putFloat(GEOLOCATION_COORDINATE_X, position.x)
                putFloat(GEOLOCATION_COORDINATE_Y, position.y)
                putString(GEOLOCATION_COORDINATE_FLOORPLAN, position.floorplan)
                putString(GEOLOCATION_COORDINATE_NAME, position.positionName)
                putString(GEOLOCATION_COORDINATE_ID, position.foreignID)
                putInt(GEOLOCATION_COORDINATE_POSITION_TYPE, positionType.ordinal)
                apply()
            }
        }
    }

    /**
     * Only the coordinates and the kind are reset. The floorplan, name and id stay stored, so
     * load() afterwards returns the old strings with (0, 0) coordinates.
     */
    fun clear() {
        EditionPreferences.get()?.apply {
            edit().apply {
                putFloat(GEOLOCATION_COORDINATE_X, 0f)
                putFloat(GEOLOCATION_COORDINATE_Y, 0f)
                putInt(GEOLOCATION_COORDINATE_POSITION_TYPE, PositionType.NONE.ordinal)
                apply()
            }
        }
    }

    fun getType(): GeolocationConstants.PositionType {
        // Yields 0 both when nothing was saved and when the store is unavailable, and fromInt
        // decides what 0 maps to.
        val ordinal = EditionPreferences.get()?.getInt(GEOLOCATION_COORDINATE_POSITION_TYPE, 0) ?: 0
        return PositionType.fromInt(ordinal)
    }
    }
