/*
 * Screen for choosing SOS contacts: it lists device contacts and circle members, hides anyone
 * already saved as an SOS contact, and saves the selection. subscribeContacts feeds three streams
 * through ContactsCombiner into filterContacts and passes the result to the given action on the
 * main thread. onActionTextClicked turns the selected rows into SosContact objects and either
 * syncs them or sends them to a confirmation screen first. Both subscriptions end when the view is
 * destroyed.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.view.View
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.CircleManager
import com.pelrora.mfamily.chat.ContactSync
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.SosController
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.ui.adapters.ListItemListener
import com.pelrora.mfamily.ui.fragments.ContactDataCallback
import com.pelrora.mfamily.ui.fragments.ContactsFragment
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.PhoneUtils
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class AddSosContactsFragment : BaseContactsFragment(), View.OnClickListener, ListItemListener, ContactDataCallback {

    private val sosController: SosController = ControllersProvider.getInstance().sosController
    /**
     * Internal rather than private because CircleUsersCallable reads it to get the circle user
     * ids.
     */
    internal val circleController: CircleManager = ControllersProvider.getInstance().circleController

    override fun getTitle(): String = AppUtils.getResourceString(R.string.add_sos_contacts)

    override val title2: String
        get() = AppUtils.getResourceString(R.string.add)

    /**
     * combineLatest emits nothing until all three sources have emitted once, then filters again
     * whenever any of them emits; errors are only logged through LogErrorAction.
     */
    override fun subscribeContacts(action: Action1<List<Contact>>) {
        val localContacts = ContactSync.observeLocalContacts(context)
        // defer runs the circle user lookup again for each subscription, on the io scheduler set
        // below.
        val contacts = Observable.defer(CircleUsersCallable(this))
        Observable.combineLatest(localContacts, contacts, sosController.loadContactsObservable(), ContactsCombiner(this))
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, LogErrorAction)
    }

    override fun onListChanged() {
        // The check keeps the warning from being shown through a fragment that is no longer
        // attached.
        if (isAdded) {
            SnackbarHelper.showMessage(activity, getString(R.string.incorrect_contact_crouton), 5000, NoticeType.WARNING)
        }
    }

    override fun onActionTextClicked() {
        val list = ArrayList(listAdapter.getSelectedContacts().map {
            val contact = it.contact
            SosContact(contact.name, contact.phoneNumber, contact.email, contact.iconURI, contact.id,
                    contact.isCircleMember, contact.hex)
        })

        // all returns true on an empty list, so an empty selection goes straight to syncContacts.
        val isAllValid = list.all { PhoneUtils.isValidPhone(it.phoneNumber) }
        if (isAllValid) {
            // The sync is subscribed on the database thread's looper; on success the fragment goes
            // back, and on failure an error dialog is shown.
            sosController.syncContacts(list)
                    .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                    .subscribeOn(AndroidSchedulers.from(DatabaseThread.looper))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OnSosSavedAction(this), ShowNetworkErrorAction(this))
        } else {
            // Some numbers are not valid and have to be confirmed first
            openConfirmSosPhoneNumbers(list)
        }
    }

    companion object {

        val LOG_TAG = ContactsFragment::class.java.simpleName

        fun newInstance() = AddSosContactsFragment()

        // Circle and device contacts, without those already saved as SOS contacts
        fun filterContacts(circleContacts: List<Contact>?,
                           contacts: List<Contact>,
                           sosContacts: List<SosContact>): List<Contact> {
            // Device contacts come first, then circle members; a contact found in both lists is
            // not merged into one.
            val mergedList: MutableList<Contact> = contacts.toMutableList()
            mergedList.addAll(circleContacts ?: emptyList<Contact>())
            val phones = sosContacts.map { it.phoneNumber }
            val emails = sosContacts.map { it.email }
            // Example: a contact with phone 5551234 is dropped when an SOS contact has +15551234,
            // since that number ends with it; a null or empty phone never matches, and the email
            // must be non-empty and match exactly.
            fun Contact.shouldBeFiltered(): Boolean {
                return endsWithAnySuffix(phoneNumber, phones) ||
                        !email.isNullOrEmpty() && emails.contains(email)
            }
            return mergedList.filterNot { it.shouldBeFiltered() }
        }

        // True if any of the given numbers ends with the receiver
        private fun endsWithAnySuffix(receiver: String?, list: List<String?>) = receiver != null && receiver.isNotEmpty() && list.any { it != null && it.endsWith(receiver) }
    }
}
