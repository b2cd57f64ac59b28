/*
 * Holds one row's views and passes two user actions to the adapter. A click on the country area
 * reports the row position to the adapter's listener, and edits to the phone number text are
 * written into that row's item. Both handlers read adapterPosition when the event arrives and
 * ignore rows that are unbound or past the adapter's last position.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import java.util.concurrent.TimeUnit

class ContactPhoneViewHolder(val adapter: ContactPhoneNumberAdapter<*>, view: View) : RecyclerView.ViewHolder(view) {
    val userIcon: ImageView = itemView.findViewById(R.id.userIcon) as ImageView
    val nameView: TextView = itemView.findViewById(R.id.name) as TextView
    private val chooseCountryLayout: View = itemView.findViewById(R.id.chooseCountryLayout) as View
    val countryFlag: ImageView = itemView.findViewById(R.id.countryFlag) as ImageView
    val phoneCodeView: TextView = itemView.findViewById(R.id.phoneCode) as TextView
    val phoneNumberView: TextView = itemView.findViewById(R.id.phoneNumber) as TextView
    val bottomDivider: View = itemView.findViewById(R.id.bottomDivider) as View

    init {
        // Throttled so only the first click in each 500 ms window reaches the listener, which
        // keeps a quick double tap from reporting the row twice.
        RxView.clicks(chooseCountryLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            val count = adapter.itemCount - 1
            val position = adapterPosition
            // A negative adapterPosition means the holder has no current position, for example
            // while its row is being removed.
            if (position < 0) {
                return@subscribe
            }
            if (count >= position) {
                adapter.listener.onPositionSelected(adapterPosition)
            }
        }
        // This also fires when onBindViewHolder sets the text, writing the bound value back
        // unchanged; the emission made on subscribe comes before any binding, when adapterPosition
        // is negative, so it is skipped.
        RxTextView.textChanges(phoneNumberView).subscribe {
            val count = adapter.itemCount - 1
            val position = adapterPosition
            if (position < 0) {
                return@subscribe
            }
            if (count >= position) {
                adapter.getItem(adapterPosition).fixedPhoneNumber = it.toString()
            }
        }
    }
}
