/*
 * Shows a screen whose image, when tapped, opens this app's details page in the system settings
 * and then closes the activity.
 */
package com.syrivel.android.geolocation.polestar.preference

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout

import com.syrivel.android.R

class GeolocationPermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.geolocation_permission_activity)

        val permissionImage = findViewById<FrameLayout>(R.id.geolocation_permission_image)
        // The safe call means no listener is set if the layout has no view with this id.
        permissionImage?.setOnClickListener {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            startActivity(intent)
            finish()
        }
    }
}
