/*
 * Shows a searchable list of place rows: the given area places, fetched GOOGLE_PLACE results and
 * one current-location row. That row is a LOCATION row when a location is known, or an
 * ADJUST_LOCATION prompt, or an ADJUSTING_LOCATION progress row. filter, addGooglePlaces and
 * updateLocation rebuild the mutable items list, re-sort it with the shared comparator and refresh
 * the whole list. showLocationUnavailable and replaceAdjustingItem change single rows in place
 * without re-sorting. searchQuery is saved by filter so later location updates follow the current
 * search.
 */
package com.pelrora.mfamily.ui.adapters

import android.app.Activity
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.google.android.gms.maps.model.LatLng
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.storage.model.LocationItem
import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2
import com.pelrora.mfamily.ui.adapters.listitem.PlaceType

class PlaceListAdapter(private val activity: Activity,
                       private val areasPlaces: List<PlaceItem2>,
                       private val clickedListener: ItemClickListener2,
                       private var location: LocationItem?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val userController: UserManager = ControllersProvider.getInstance().userController
    private val ownerNetworkId = userController.currentUser.networkId
    private val locationController: TaskController = ControllersProvider.getInstance().taskController
    private val resources: Resources = activity.resources

    /**
     * Starts as a copy so that areasPlaces stays the full, unfiltered source that filter searches
     * again on each call.
     */
    var items: MutableList<PlaceItem2> = areasPlaces.toMutableList()
        get
        private set

    private var searchQuery: CharSequence = ""

    var listener: ActionListener? = null

    init {
        // Sorts before the first display so the starting order matches the order after later
        // updates, which also sort.
        items.sortWith(placeComparator)
    }

    /**
     * Every row type inflates the same layout, and onBindViewHolder shows or hides parts of it for
     * each type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.place_list_item, parent, false)

        val icon = itemView.findViewById(R.id.icon) as ImageView
        val name = itemView.findViewById(R.id.name) as TextView
        val address = itemView.findViewById(R.id.address) as TextView
        val types = itemView.findViewById(R.id.types) as TextView
        val adjustButton = itemView.findViewById(R.id.adjust_button) as Button
        val adjustProgress = itemView.findViewById(R.id.adjust_progress) as ProgressBar
        val adjustContainer = itemView.findViewById(R.id.adjust_container) as View

        return AdjustLocationViewHolder(this, itemView, icon, name, address, types, adjustButton, adjustProgress, adjustContainer, clickedListener)
    }

    /**
     * Views are recycled across types, so each branch sets every part's visibility and the name's
     * layout params again rather than relying on the previous row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as AdjustLocationViewHolder
        val item = items[position]
        when (item.type) {
            PlaceType.ADJUST_LOCATION -> {
                vh.icon.visibility = View.VISIBLE
                vh.icon.setImageResource(R.drawable.navigation_search_icn)
                vh.name.text = item.name
                // The address and type lines are hidden for this row, so the name is centred
                // vertically; other rows replace these params without the rule.
                val newParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                newParams.addRule(RelativeLayout.CENTER_VERTICAL)
                vh.name.layoutParams = newParams
                vh.address.visibility = View.GONE
                vh.types.visibility = View.GONE
                vh.adjustButton.visibility = View.VISIBLE
                vh.adjustProgress.visibility = View.GONE
                vh.adjustContainer.visibility = View.VISIBLE

                // listener is read at click time, so a listener set after binding still gets the
                // click.
                vh.adjustButton.setOnClickListener { listener?.onAction() }
            }
            PlaceType.ADJUSTING_LOCATION -> {
                vh.icon.visibility = View.VISIBLE
                vh.icon.setImageResource(R.drawable.my_location_button_my_places)
                vh.name.text = item.name

                val newParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                newParams.addRule(RelativeLayout.CENTER_VERTICAL)
                vh.name.layoutParams = newParams

                vh.address.visibility = View.GONE
                vh.types.visibility = View.GONE
                vh.adjustContainer.visibility = View.VISIBLE
                vh.adjustButton.visibility = View.GONE
                vh.adjustProgress.visibility = View.VISIBLE
            }
            else -> {
                // Only LOCATION rows show the icon; area and Google place rows keep the space but
                // hide it.
                vh.icon.visibility = if (item.type == PlaceType.LOCATION) View.VISIBLE else View.GONE
                vh.icon.setImageResource(R.drawable.dot_map_create_my_places_locatio)
                vh.name.text = item.name

                val newParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                vh.name.layoutParams = newParams

                vh.adjustContainer.visibility = View.GONE

                // The row's subtitle goes into the view with id address, and the row's address
                // goes into the view with id types.
                if (item.subtitle != null) {
                    vh.address.text = item.subtitle
                    vh.address.visibility = View.VISIBLE
                } else {
                    vh.address.visibility = View.GONE
                }

                if (item.address != null) {
                    vh.types.text = item.address
                    vh.types.visibility = View.VISIBLE
                } else {
                    vh.types.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Removes earlier GOOGLE_PLACE rows first, so each call replaces the fetched results rather
     * than adding to them.
     */
    fun addGooglePlaces(foursquarePlaces: List<PlaceItem2>) {
        items.removeAll { it.type == PlaceType.GOOGLE_PLACE }
        items.addAll(foursquarePlaces)
        items.sortWith(placeComparator)
        notifyDataSetChanged()
    }

    /**
     * The search is case-sensitive contains(). Google rows are kept from the current list without
     * matching, and area rows are matched again from areasPlaces. For example, text "Ho" keeps an
     * area named "Home" and drops one named "home".
     */
    fun filter(searchText: CharSequence) {
        searchQuery = searchText
        val googlePlaces = items.filter { it.type == PlaceType.GOOGLE_PLACE }
        val res = areasPlaces.filter { it.name.contains(searchText) }
        // Assigning a new list drops any location row, and the code below adds it back.
        items = (googlePlaces + res).toMutableList()

        val loc = location
        // With a known location, the row appears only if its address, or the coordinate text used
        // when there is no address, contains the search. With no location, the prompt appears only
        // while the search is empty.
        if (loc != null) {
            val address = loc.address ?: activity.getString(R.string.unknown_address_with_coords, loc.latitude, loc.longitude)
            if (address.contains(searchText)) {
                items.add(PlaceItem2(address, PlaceType.LOCATION, null, LatLng(loc.latitude, loc.longitude)))
            }
        } else if (searchText.isEmpty()) {
            val message = activity.getString(R.string.unable_find_current_location)
            items.add(PlaceItem2(message, PlaceType.ADJUST_LOCATION, null, null))
        }

        items.sortWith(placeComparator)
        notifyDataSetChanged()
    }

    /**
     * Removes every kind of location row, so the prompt or progress row goes away even when the
     * search then hides the new LOCATION row.
     */
    fun updateLocation(loc: LocationItem) {
        location = loc
        items.removeAll { it.type == PlaceType.LOCATION || it.type == PlaceType.ADJUST_LOCATION
                || it.type == PlaceType.ADJUSTING_LOCATION }

        val address = loc.address ?: activity.getString(R.string.unknown_address_with_coords, loc.latitude, loc.longitude)
        if (address.contains(searchQuery)) {
            items.add(PlaceItem2(address, PlaceType.LOCATION, null, LatLng(loc.latitude, loc.longitude)))
        }

        items.sortWith(placeComparator)
        notifyDataSetChanged()
    }

    /**
     * Stores the location only when an ADJUSTING_LOCATION row is present. If the address does not
     * match the saved search, that row stays as a progress row.
     */
    fun replaceAdjustingItem(loc: LocationItem) {
        for (i in items.indices) {
            val item = items[i]
            if (item.type == PlaceType.ADJUSTING_LOCATION) {
                location = loc
                val address = loc.address ?: activity.getString(R.string.unknown_address_with_coords, loc.latitude, loc.longitude)
                if (address.contains(searchQuery)) {
                    items[i] = PlaceItem2(address, PlaceType.LOCATION, null, LatLng(loc.latitude, loc.longitude))
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Turns each ADJUST_LOCATION prompt into a progress row with the same message in the same
     * position.
     */
    fun showLocationUnavailable() {
        for (i in items.indices) {
            val item = items[i]
            if (item.type == PlaceType.ADJUST_LOCATION) {
                val message = activity.getString(R.string.unable_find_current_location)
                items[i] = PlaceItem2(message, PlaceType.ADJUSTING_LOCATION, null, null)
                notifyItemChanged(i)
            }
        }
    }

    companion object {

        /**
         * One comparator is shared by all adapters, and every rebuild sorts with it.
         */
        private val placeComparator = ListItemComparator()
    }

}
