/*
 * Builds the rows of a contact phone-number confirmation list. On construction it splits each
 * contact's number into a country calling code and a local part, then sorts the rows by name.
 * Binding fills a ContactPhoneViewHolder with photo, name, number and the matching country's code
 * and flag. Rows live in contactPhoneNumberViews, which the holder also edits through getItem,
 * while setCountry changes a row's code and rebinds it.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.storage.model.PhoneContact
import com.pelrora.mfamily.ui.adapters.listitem.ConfirmPhoneNumberItem
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.ui.callbacks.PositionListener
import com.pelrora.mfamily.utils.ConfigBuilder
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.ImageHelper
import com.pelrora.mfamily.utils.PhoneUtils
import java.io.File

class ContactPhoneNumberAdapter<T : PhoneContact>(private val context: Context,
                                                  private val countries: List<Country>,
                                                  contacts: List<T>,
                                                  val listener: PositionListener) : RecyclerView.Adapter<ContactPhoneViewHolder>() {

    /**
     * Lazy, so the resource lookup runs on first bind; the same size is used as both photo width
     * and height.
     */
    private val photoSize: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.sos_contact_photo_size) }

    companion object {
        /**
         * Serves as the calling code when the device country matches no entry in countries, and is
         * shown as the code text when a row's code matches no country.
         */
        private const val DEFAULT_PHONE_CODE = "65"
    }

    /**
     * Rows in display order; the positions passed to getItem and setCountry index this list, which
     * is sorted by contact name once init finishes.
     */
    var contactPhoneNumberViews = ArrayList<ConfirmPhoneNumberItem<T>>()
        private set

    init {

        val countryCode = DeviceUtils.getCountryCode(context)
        // The device country is matched against isoCode, and the first match's phoneCode becomes
        // the fallback for numbers without a recognised + prefix.
        val defaultPhoneCode = countries.firstOrNull { it.isoCode == countryCode }?.phoneCode ?: DEFAULT_PHONE_CODE

        // Every contact must return a non-null phone number, otherwise the !! throws during
        // construction.
        contactPhoneNumberViews.addAll(contacts.map { createPhoneItem(it, PhoneUtils.stripPhoneFormatting(it.getPhoneNumber()!!), defaultPhoneCode) })
        // Case-insensitive name order; sortedWith is stable, so contacts with equal names keep
        // their input order.
        contactPhoneNumberViews = ArrayList(contactPhoneNumberViews.sortedWith(ContactNameComparator()))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactPhoneViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.confirm_phone_number_contact_view, parent, false)
        return ContactPhoneViewHolder(this, view)
    }

    override fun onViewRecycled(holder: ContactPhoneViewHolder) {
        super.onViewRecycled(holder)
        // Cancels a pending image load into the recycled icon so an old contact's photo cannot
        // land on a reused row.
        com.squareup.picasso.Picasso.with(context).cancelRequest(holder.userIcon)
    }

    override fun onBindViewHolder(holder: ContactPhoneViewHolder, position: Int) {
        val item = getItem(position)

        // When networkId equals Long.MIN_VALUE, iconUrl is passed on unchanged; any other iconUrl
        // is treated as a file path and turned into a file URI, with a null path becoming an empty
        // one.
        val imgUrl = if (item.contact.networkId == Long.MIN_VALUE) {
            item.contact.iconUrl
        } else {
            Uri.fromFile(File(item.contact.iconUrl ?: "")).toString()
        }

        ImageHelper.loadImageRequest(ConfigBuilder()
                .setText(imgUrl)
                .setPoint(Point(photoSize, photoSize))
                .expand()
                .setThreshold(R.drawable.unisex_on_card).build(), holder.userIcon)

        holder.nameView.text = item.contact.name
        holder.phoneNumberView.text = item.fixedPhoneNumber
        // Only the last row hides its divider.
        holder.bottomDivider.visibility = if (position == contactPhoneNumberViews.size - 1) View.GONE else View.VISIBLE

        // The first country with this code is used, so when several countries share a code the
        // first one's flag is shown.
        val country = countries.firstOrNull { it.phoneCode == item.fixedCountryCode }
        if (country != null) {
            holder.phoneCodeView.text = "+${country.phoneCode}"
            holder.countryFlag.visibility = View.VISIBLE
            ImageHelper.getImageLoader().load(ImageHelper.getMipmapId(context, "${country.isoCode}_flag")).resizeDimen(R.dimen.small_country_flag_width, R.dimen.small_country_flag_height).into(holder.countryFlag)
        } else {
            holder.phoneCodeView.text = DEFAULT_PHONE_CODE
            holder.countryFlag.visibility = View.INVISIBLE
        }
    }

    /**
     * Example: with "44" among the country codes, "+4412345" gives code "44" and local "12345"
     * (substring from index 3). Countries are tried in list order and the first code that is a
     * prefix wins, so a shorter code listed before a longer one sharing its digits is chosen. A +
     * number with no matching code drops only the + and takes defaultPhoneCode, and a number
     * without + is kept whole.
     */
    private fun createPhoneItem(contact: T, phoneNumber: String, defaultPhoneCode: String): ConfirmPhoneNumberItem<T> {
        if (phoneNumber.startsWith("+")) {
            val phoneCode = countries.firstOrNull { phoneNumber.startsWith("+${it.phoneCode}") }?.phoneCode
            if (phoneCode != null) {
                // removing + and phone code
                val localPhoneNumber = phoneNumber.substring(phoneCode.length + 1)
                return ConfirmPhoneNumberItem(contact, phoneCode, localPhoneNumber)
            } else {
                // only remove +
                val localPhoneNumber = phoneNumber.substring(1)
                return ConfirmPhoneNumberItem(contact, defaultPhoneCode, localPhoneNumber)
            }
        } else {
            return ConfirmPhoneNumberItem(contact, defaultPhoneCode, phoneNumber)
        }
    }

    fun getItem(position: Int): ConfirmPhoneNumberItem<T> {
        return contactPhoneNumberViews[position]
    }

    override fun getItemCount(): Int {
        return contactPhoneNumberViews.size
    }

    fun setCountry(position: Int, country: Country) {
        val item = getItem(position)
        // Only the code changes and the local number is kept; notifyItemChanged rebinds the row to
        // show the new code and flag.
        item.fixedCountryCode = country.phoneCode
        notifyItemChanged(position)
    }

    /**
     * Compares getName() lowercased with the default locale.
     */
    class ContactNameComparator<T : PhoneContact> : Comparator<ConfirmPhoneNumberItem<T>> {
        override fun compare(p0: ConfirmPhoneNumberItem<T>, p1: ConfirmPhoneNumberItem<T>): Int =
                compareValues(p0.contact.getName().toLowerCase(), p1.contact.getName().toLowerCase())
    }
}
