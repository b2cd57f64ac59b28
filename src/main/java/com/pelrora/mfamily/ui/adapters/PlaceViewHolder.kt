/*
 * Binds a place row to MostVisitedPlacesAdapter and defines two click listeners, each tied to one
 * place. At click time, each listener reads the adapter's current listener and forwards either a
 * toggle with the checked state or a plain click.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import com.pelrora.mfamily.storage.model.PlaceItem

class PlaceViewHolder(
        @JvmField val adapter: MostVisitedPlacesAdapter,
        view: View) : RecyclerView.ViewHolder(view) {

    class PlaceCheckChangeListener(
            private val holder: PlaceViewHolder,
            private val position: Int,
            private val place: PlaceItem)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            val listener = holder.adapter.listener
            // The clicked view must be a CompoundButton, or the cast throws; the state it holds
            // after the click is what gets passed on.
            listener.onPlaceToggled(place, (v as CompoundButton).isChecked)
        }
    }

    class PlaceClickListener(
            private val holder: PlaceViewHolder,
            private val position: Int,
            private val place: PlaceItem)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            val listener = holder.adapter.listener
            listener.onPlaceClick(place)
        }
    }

}
