/*
 * Contract each live tile meets: its texts, its action, and binding itself to a view.
 */
package com.syrivel.android.uicomponents.livetile.tile

import android.view.View

interface Tile {

    val title: String

    val label: String

    fun getAction(): String

    fun applyTo(convertView: View): Tile
}
