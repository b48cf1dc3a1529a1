/*
 * Feeds a fixed list of tiles to an AdapterView: one row per tile, with the position as its id.
 * getView inflates live_tile_item only when no view is recycled, rescales it by ratio, and caches
 * its child views in a ViewHolder stored as the view's tag. Recycled views reuse that holder. Each
 * call then writes the tile's title and label and lets the tile bind its own content through
 * applyTo.
 */
package com.syrivel.android.uicomponents.livetile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.syrivel.android.R
import com.syrivel.android.uicomponents.livetile.tile.Tile

class TileViewAdapter(
    private val tileViewItems: List<Tile>,
    private val ratio: Double
) : BaseAdapter() {

    override fun getCount(): Int = tileViewItems.size

    override fun getItem(position: Int): Tile = tileViewItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        val view: View?
        if (convertView == null) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.live_tile_item, parent, false)
            (view as? ScalableRelativeLayout)?.rescale(ratio)
            holder = ViewHolder().apply {
                title = view.findViewById(R.id.title_id)
                label = view.findViewById(R.id.label_id)
                image = view.findViewById(R.id.tile_image)
            }
            view.tag = holder
        } else {
            // A recycled view always carries the holder set when it was inflated, so no lookups
            // are repeated.
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        val tile = tileViewItems[position]
        holder.title?.text = tile.title
        holder.label?.text = tile.label
        view?.let {
            tile.applyTo(it)
        }
        return view
    }

    class ViewHolder {
        var title: TextView? = null
        var label: TextView? = null
        @JvmField
        var image: ImageView? = null
    }

}
