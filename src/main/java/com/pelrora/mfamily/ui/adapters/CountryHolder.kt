/*
 * Holds the views of one country row. A click on its info layout passes the country at the
 * holder's current position in the adapter's filteredCountries to the adapter's listener.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.carrotrocket.geozilla.R

internal class CountryHolder(val adapter: CountryAdapter, private val view: View) : RecyclerView.ViewHolder(view) {

    val flag: ImageView = view.findViewById(R.id.country_flag) as ImageView
    val name: TextView = view.findViewById(R.id.country_name) as TextView
    val code: TextView = view.findViewById(R.id.country_number_code) as TextView
    val letter: TextView = view.findViewById(R.id.letter) as TextView

    private val infoLayout: RelativeLayout = view.findViewById(R.id.country_info_layout) as RelativeLayout

    init {
        infoLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val itemsCount = adapter.itemCount
                val position = adapterPosition
                val MIN_POSITION = 0
                // A negative position, such as NO_POSITION (-1), means the row is no longer bound
                // to data, so the click is ignored.
                if (position < MIN_POSITION) return
                if (itemsCount >= position) {
                    adapter.listener.onCountrySelected(adapter.filteredCountries[adapterPosition])
                }
            }
        })
    }
}
