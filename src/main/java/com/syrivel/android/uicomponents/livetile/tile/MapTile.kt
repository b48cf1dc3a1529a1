/*
 * Shows a map tile that switches between an activation image and a button image, depending on
 * whether a geolocation coordinate is stored. The adapter calls applyTo, which clears the
 * background and calls bindView. bindView builds the map, activation and button views once per
 * tile, and makes the activation image open the location permission screen. After that, the map
 * layout reports availability changes through onGeolocationAvailabilityChanged, which fades
 * between the two images. The tile's action also follows the stored coordinate: it switches to
 * actionNotGeolocated when none is saved.
 */
package com.syrivel.android.uicomponents.livetile.tile

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrivel.android.R
import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.data.local.ResourceUtils
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity
import com.syrivel.infrastructure.android.io.BitmapLoader
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout
import com.syrivel.presentation.utils.setGone
import com.syrivel.presentation.utils.setVisible
import com.syrivel.presentation.utils.showOrHide

/**
 * getAction returns actionNotGeolocated while no coordinate is stored. The two image paths are
 * resolved through ResourceUtils.getImagePath.
 */
class MapTile(
    title: String,
    label: String,
    action: String,
    private val actionNotGeolocated: String,
    private val activationImagePath: String,
    private val buttonImagePath: String
) : AbstractTile(title, label, action), MapLayout.GeolocationServiceEventListener {

    private var mapView: MapLayout? = null
    private var activationView: ImageView? = null
    private var buttonView: ImageView? = null
    /**
     * Holds the last availability acted on. Because it starts as false, a first report of false
     * starts no animation.
     */
    private var mapViewVisible: Boolean = false

    override fun bindView(convertView: View) {
        val layout = convertView as ViewGroup

        // The child views are created only the first time this tile is bound. Later binds add
        // nothing, so each view is added to a layout only once.
        if (mapView == null) {
            // Added in this order so that the button draws above the activation image, which draws
            // above the map.
            layout.addView(createMapView(layout.context))
            layout.addView(createActivationView(layout.context))
            layout.addView(createButtonView(layout.context))
            // The starting visibility comes from the stored coordinate, not from mapViewVisible,
            // so one of the two images is shown and the other hidden.
            buttonView?.showOrHide(isGeolocationAvailable())
            activationView?.showOrHide(!isGeolocationAvailable())
            activationView?.setOnClickListener {
                val intent = Intent(layout.context, LocationPermissionActivity::class.java)
                layout.context.startActivity(intent)
            }
            // Raises the title above the children just added so that they do not cover it.
            layout.findViewById<View?>(R.id.title_id)?.bringToFront()
            (mapView as MapLayout).displaySavedUserPosition()
        }

    }

    override fun onGeolocationAvailabilityChanged(geolocAvailable: Boolean) {
        if (mapViewVisible != geolocAvailable) {
            mapViewVisible = geolocAvailable
            // When geolocation becomes available, the activation image fades to transparent over
            // 250 ms. Then the button appears and the activation image is removed from layout.
            if (geolocAvailable) {
                activationView
                    ?.animate()
                    ?.alpha(0f)
                    ?.setDuration(250)
                    ?.withStartAction { activationView?.setVisible() }
                    ?.withEndAction {
                        buttonView?.setVisible()
                        activationView?.setGone()
                    }
            } else {
                // When geolocation becomes unavailable, the button is hidden at the start and the
                // activation image fades back to opaque over 500 ms.
                activationView
                    ?.animate()
                    ?.alpha(1f)
                    ?.setDuration(500)
                    ?.withStartAction {
                        activationView?.setVisible()
                        buttonView?.setGone()
                    }
            }

        }
    }

    /**
     * True only when a non-empty coordinate is stored. Missing preferences and a missing key both
     * give false, through the empty default.
     */
    private fun isGeolocationAvailable(): Boolean {
        val preferences = EditionPreferences.get()
        val coordinate = preferences?.getString("GEOLOCATION_COORDINATE_FLOORPLAN", "")
        return !coordinate.isNullOrEmpty()
    }

    override fun getAction(): String = if (isGeolocationAvailable()) {
        super.getAction()
    } else {
        actionNotGeolocated
    }

    override fun applyTo(convertView: View): Tile {
        // Resource id 0 removes any background the recycled view carried.
        convertView.setBackgroundResource(0)
        bindView(convertView)
        return this
    }

    private fun createActivationView(context: Context): ImageView {
        // Returns the existing instance if there is one, so repeated calls give back the same
        // view.
        return activationView ?: createImageView(context, activationImagePath).also {
            activationView = it
        }
    }

    private fun createButtonView(context: Context): ImageView {
        return buttonView ?: createImageView(context, buttonImagePath).also {
            buttonView = it
        }
    }

    private fun createMapView(context: Context): MapLayout {
        if (mapView == null) {
            mapView = MapLayout(context, this@MapTile)
            // Fills the parent, taking weight 1 when the parent is a LinearLayout.
            mapView?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
            )
        }
        return mapView as MapLayout
    }

    /**
     * Loads the named image from the release directory and stretches it with FIT_XY to fill its
     * parent, without keeping its aspect ratio.
     */
    private fun createImageView(context: Context, name: String): ImageView {
        val imageView = ImageView(context)
        val bitmap = BitmapLoader.loadFromReleaseDirectory(
            context,
            ResourceUtils.getImagePath(name)
        )
        imageView.setImageBitmap(bitmap)
        imageView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }
}
