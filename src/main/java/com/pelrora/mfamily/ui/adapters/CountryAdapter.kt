/*
 * Shows countries with flag, name and dialing code, sorted by lowercase name and narrowed by a
 * case-insensitive name prefix. setCountries and filter both rebuild filteredCountries from
 * allCountries, and binding reads only filteredCountries. While the filter is empty, a letter
 * header appears above the first country of each initial letter.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.utils.ImageHelper

internal class CountryAdapter(private val context: Context, val listener: CountrySelectListener) : RecyclerView.Adapter<CountryHolder>() {

    private var allCountries: ArrayList<Country> = ArrayList()
    var filteredCountries: ArrayList<Country> = ArrayList()
    private var filter: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.country_list_item, parent, false)
        return CountryHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        val countryItem = this.getItem(position)
        // Flags are looked up by resource name, so an isoCode of "de" loads the mipmap named
        // "de_flag".
        val imageIdentifier = countryItem.isoCode + "_flag"
        ImageHelper.getImageLoader().load(ImageHelper.getMipmapId(context, imageIdentifier))
                .resizeDimen(R.dimen.small_country_flag_width, R.dimen.small_country_flag_height)
                .into(holder.flag)

        val countryName = countryItem.name
        holder.name.text = countryName
        holder.code.text = "+" + countryItem.phoneCode

        val letterIndex = if (countryName.isEmpty()) "" else countryName[0].toString().toUpperCase()
        //Show Letter layout if this country does not have same first letter
        if (filter.isEmpty() && (position == 0 || (!getItem(position - 1).name.startsWith(letterIndex, true)))) {
            holder.letter.visibility = View.VISIBLE
            holder.letter.text = letterIndex
        } else {
            holder.letter.visibility = View.GONE
        }
    }

    override fun onViewRecycled(holder: CountryHolder) {
        super.onViewRecycled(holder)
        // Cancels any pending flag load, so a recycled row does not later receive another
        // country's image.
        ImageHelper.getImageLoader().cancelRequest(holder.flag)
    }

    private fun getItem(position: Int): Country = filteredCountries[position]

    override fun getItemCount(): Int = filteredCountries.size

    fun setCountries(collection: Collection<Country>) {
        // Appends to the countries already held, then re-sorts and reapplies the current filter.
        // Unlike filter, it does not notify the adapter.
        allCountries.addAll(collection)
        allCountries = allCountries.sortedBy { it.name.toLowerCase() }.toCollection(ArrayList())
        filteredCountries = allCountries
                .filter { it.name.startsWith(filter, true) }
                .toCollection(ArrayList())
    }

    fun filter(filter: String) {
        this.filter = filter
        filteredCountries = allCountries
                .filter { it.name.startsWith(filter, true) }
                .toCollection(ArrayList())
        notifyDataSetChanged()
    }
}
