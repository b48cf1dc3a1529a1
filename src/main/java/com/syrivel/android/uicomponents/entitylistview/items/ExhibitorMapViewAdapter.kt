/*
 * Turns a list of AbstractEntity rows into RecyclerView cells that show an exhibitor's logo, name,
 * booth, distance, a visited toggle and a directions button. The XMLNode attributes are read once
 * at construction and used when a cell is tapped, to build the navigation broadcast. Rows come in
 * through the RecyclerViewAdapterInterface methods, and onBindViewHolder hands each one to the
 * inner holder. The holder fills views only for ExhibitorShortlist rows. The visited toggle writes
 * through FavoriteVisitableBoothDataProvider on a background thread, then refreshes the whole list
 * on the UI thread.
 */
package com.syrivel.android.uicomponents.entitylistview.items

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrivel.android.R
import com.syrivel.android.core.service.ShowService
import com.syrivel.android.core.utils.ColorParser
import com.syrivel.data.local.ResourceUtils
import com.syrivel.domain.Constants
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.infrastructure.plist.XMLNode

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ExhibitorMapViewAdapter(context: Context, node: XMLNode) : RecyclerView.Adapter<ExhibitorMapViewAdapter.ExhibitorMapViewHolder>(), RecyclerViewAdapterInterface {

    var context = context
    /**
     * targetRef, dataType and targetParameterToSend pass unchanged to buildGoToEntity when a cell
     * is tapped.
     */
    var targetRef = node.getAttribute("targetRef")
    var dataType = node.getAttribute("dataType")
    var list = ArrayList<AbstractEntity>()
    /**
     * Falls back to Constants.EMPTY_STRING when the attribute is absent, so this field is never
     * null.
     */
    var targetParameterToSend = node.getAttribute("targetParameterName") ?: Constants.EMPTY_STRING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExhibitorMapViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The holder inflates its own layout; viewType is ignored because there is a single cell
        // type.
        val holder = ExhibitorMapViewHolder(inflater, parent)
        return holder
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ExhibitorMapViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
    }


    /**
     * Appends at the end and notifies only the new range; for example, with 5 rows held and 3
     * added, positions 5 to 7 are inserted via notifyItemRangeInserted(5, 3). A null rows throws
     * at the !! assertion.
     */
    override fun appendRows(rows: ArrayList<AbstractEntity>?) {
        val previousSize = list.size
        list.addAll(rows!!)
        notifyItemRangeInserted(previousSize, rows.size)
    }

    /**
     * subList excludes toIndex, so fromIndex 2 and toIndex 4 remove rows 2 and 3, and three new
     * rows then go in at 2, growing the list by one. The sizes can differ, so the whole set is
     * notified. Indices outside 0..size, or fromIndex greater than toIndex, throw
     * IndexOutOfBoundsException.
     */
    override fun replaceRows(rows: ArrayList<AbstractEntity>?, fromIndex: Int, toIndex: Int) {
        list.subList(fromIndex, toIndex).clear()
        list.addAll(fromIndex, rows!!)
        notifyDataSetChanged()
    }

    override fun clearRows() {
        list.clear()
    }

    /**
     * Linear scan that returns the first position whose id equals entityId, or -1 for a null or
     * empty id or when nothing matches.
     */
    override fun findItemIndexById(entityId: String?): Int {
        var index = -1
        if (!TextUtils.isEmpty(entityId)) {
            for ((i, item) in dataRows.withIndex()) {
                if (item.getId() == entityId) {
                    index = i
                    break
                }
            }
        }

        return index
    }

    override fun updateEditedEntity(entity: AbstractEntity?) {}

    override fun getDataRows(): ArrayList<AbstractEntity> = list

    override fun isNearMeLayout(): Boolean {
        return false
    }

    override fun requiresUpdateClickedEntityOnResume(): Boolean {
        return false
    }

    override fun deleteRow(previousEntityId: String?) {}

    override fun getClickedEntityId(): String? {
        TODO("not implemented")
    }

    /**
     * Matches the layout the holder inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.list_exhibitors_shortlist
    }

    /*
    * This method returns the entity class that this adapter uses
    */
    override fun getEntityClass(): Class<*>  = ExhibitorShortlist().javaClass

    /**
     * Inner, so it can read the adapter's context, navigation fields and notify methods.
     */
    inner class ExhibitorMapViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder (inflater.inflate(R.layout.list_exhibitors_shortlist, parent, false)) {

        private var cell : View? = null
        private var logo : ImageView? = null
        private var title: TextView? = null
        private var subTitle: TextView? = null
        private var dot: TextView? = null
        private var distance: TextView? = null
        private var icon1on: Button? = null
        private var icon1off: Button? = null
        private var icon2: Button? = null

        /**
         * Views are looked up once per holder, not on every bind.
         */
        init {
            cell = itemView.findViewById<View>(R.id.exhibitor_map_cell)

            logo = itemView.findViewById<ImageView>(R.id.exhibitor_map_view_image)

            title = itemView.findViewById<TextView>(R.id.exhibitor_map_view_title)
            subTitle = itemView.findViewById<TextView>(R.id.exhibitor_map_view_sub_title)

            dot = itemView.findViewById<TextView>(R.id.exhibitor_map_view_dot)
            distance = itemView.findViewById<TextView>(R.id.exhibitor_map_view_distance)


            icon1on = itemView.findViewById<Button>(R.id.exhibitor_map_view_icon_1_on)
            icon1off = itemView.findViewById<Button>(R.id.exhibitor_map_view_icon_1_off)

            // Both visited buttons share one localized label and differ only in which one is
            // visible.
            icon1on?.text = ResourceUtils.getLocalizedString("visited")
            icon1off?.text = ResourceUtils.getLocalizedString("visited")

            icon2 = itemView.findViewById<Button>(R.id.exhibitor_map_view_icon_2)


        }

        /**
         * Only ExhibitorShortlist rows are filled in; any other entity leaves the recycled holder
         * showing whatever it last displayed.
         */
        fun bind(exhibitor: AbstractEntity) {
            if (exhibitor is ExhibitorShortlist) {
                val exhibitorShortlist = exhibitor
                // An empty path shows the placeholder directly. Otherwise the path, already joined
                // to its directory by ExhibitorShortlist, is appended to the show's resourceUrl,
                // with the same placeholder used while loading and on error.
                if (TextUtils.isEmpty(exhibitorShortlist.path)) {
                    val requestbuilder = Glide.with(context)
                            .load(R.drawable.exhibitor_placeholder)
                            .apply(RequestOptions().circleCrop().centerInside())
                    requestbuilder.into(logo!!)
                } else {
                    val parameters = ShowService.resolveShowParameters(context)
                    val logoUrl = parameters.resourceUrl + exhibitorShortlist.path
                    val requestbuilder = Glide.with(context)
                            .load(logoUrl)
                            .apply(RequestOptions().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder).circleCrop().centerInside())

                    requestbuilder.into(logo!!)
                }

                title?.text = exhibitor.name
                subTitle?.text = "Booth "+exhibitorShortlist.booth
                // Int.MAX_VALUE is ExhibitorShortlist's default and means no distance, which hides
                // the dot and the distance text. A distance of 120 shows as "120 m".
                if (exhibitorShortlist.distance != Int.MAX_VALUE) {
                    dot!!.visibility = View.VISIBLE
                    distance!!.visibility = View.VISIBLE
                    distance!!.text = exhibitorShortlist.distance.toString() + " m"
                } else {
                    dot!!.visibility = View.GONE
                    distance!!.visibility = View.GONE
                }

                // Exactly one of the two visited buttons is visible at a time.
                if (exhibitorShortlist.isVisited) {
                    icon1on!!.visibility = View.VISIBLE
                    icon1off!!.visibility = View.GONE
                } else {
                    icon1on!!.visibility = View.GONE
                    icon1off!!.visibility = View.VISIBLE
                }

                // Listeners are set again on every bind so they capture this row's entity, because
                // holders are reused for other positions.
                icon1on!!.setOnClickListener({ v -> toggle(exhibitor) })
                icon1off!!.setOnClickListener({ v -> toggle(exhibitor) })

                icon2!!.setOnClickListener({ v ->
                    val intent = NavigationIntentFactory.newSmartActionIntent("routeTo/" + exhibitorShortlist.boothId, context)
                    context.sendBroadcast(intent)
                })
                icon2!!.text = ResourceUtils.getLocalizedString("directions")

                itemView.setOnClickListener { v ->
                    val intent = AbstractRecyclerViewAdapter.buildGoToEntity(context, exhibitor, targetRef, targetParameterToSend, dataType)
                    context.sendBroadcast(intent)
                }


                // Uses the entity's background color when one is set, otherwise white, wrapped in
                // the pressed-state selector below.
                if (!TextUtils.isEmpty(exhibitor.getBackgroundColor())) {
                    cell!!.setBackground(getSelectorDrawable(ColorParser.parseColor(exhibitor.getBackgroundColor())));
                } else {
                    cell!!.setBackground(getSelectorDrawable(ContextCompat.getColor(context as Context, R.color.white)));
                }

            }
        }

        /**
         * Reads the stored visited state from the provider rather than the entity and flips it.
         * Integer.parseInt throws NumberFormatException if the id is not numeric.
         */
        private fun toggle(exhibitor: AbstractEntity) {

            doAsync {
                val provider = FavoriteVisitableBoothDataProvider(context)
                val exhibitorId = Integer.parseInt(exhibitor.id)
                if (!provider.isVisited(exhibitorId))
                    provider.markExhibitorAsVisited(exhibitorId)
                else
                    provider.markExhibitorAsNotVisited(exhibitorId)
                // Adapter notifications must run on the main thread, so the refresh is posted back
                // there after the database write.
                uiThread {
                    notifyDataSetChanged()
                }
            }

        }


        /**
         * StateListDrawable uses the first state that matches, so the pressed "ton3" highlight is
         * added before the wildcard; added the other way round, the wildcard would also match
         * presses. Leaving the pressed state fades over 400 ms.
         */
        private fun getSelectorDrawable(backgroundColor: Int) : StateListDrawable {
            val highlightBackgroundColor = ColorDrawable(ResourceUtils.getColor("ton3"))
            val selector = StateListDrawable()
            selector.setExitFadeDuration(400)
            selector.addState(intArrayOf(android.R.attr.state_pressed), highlightBackgroundColor)
            selector.addState(StateSet.WILD_CARD, ColorDrawable(backgroundColor))
            return selector
        }
    }



}
