/*
 * Base screen for choosing phone contacts. It shows a searchable RecyclerView backed by
 * ContactsAdapter2 and asks for READ_CONTACTS before loading anything. Subclasses supply the
 * contact stream through subscribeContacts, and ContactsReloadAction puts each emitted list into
 * the adapter. The add button opens CreateContactFragment with this fragment as target;
 * onDataEntered then subscribes again and hands the list to the adapter's selectContact. Selection
 * changes refresh a "subtitle (count)" label on the host title view, and chosenNumbers survives
 * state saves under a single bundle key.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.widget.RxTextView
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.ui.adapters.ContactsAdapter2
import com.pelrora.mfamily.ui.adapters.ListItemListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.ContactItem
import com.pelrora.mfamily.ui.fragments.ContactDataCallback
import com.pelrora.mfamily.ui.fragments.ContactsFragment
import com.pelrora.mfamily.ui.fragments.CreateContactFragment
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.fragments.sos.ConfirmSosPhoneNumbersFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import org.jetbrains.anko.support.v4.withArguments
import rx.functions.Action1

abstract class BaseContactsFragment : MvpCompatTitleFragment(), View.OnClickListener, ListItemListener, ContactDataCallback {

    private lateinit var contactsList: RecyclerView

    lateinit var listAdapter: ContactsAdapter2

    private lateinit var searchView: EditText
    /**
     * Starts empty and is replaced from the saved bundle when the view is recreated. It is written
     * back in onSaveInstanceState, and this class never adds entries itself.
     */
    var chosenNumbers: ArrayList<String> = ArrayList()

    /**
     * Passed to CreateContactFragment.newInstance by AddContactClickListener along with
     * isFilterEnabled. Subclasses may override either default.
     */
    open val isSearchable: Boolean
        get() = true

    open val isFilterEnabled: Boolean
        get() = true

    /**
     * Used as the toolbar subtitle and as the prefix of the selected-count label built in
     * updateActionBarCount.
     */
    abstract val title2: String

    /**
     * Final, so every subclass gets the same toolbar. Secondary clicks are routed to onClick,
     * which reacts only to the second_action_text view.
     */
    final override fun getToolbarConfig(): FlagsBase {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(title)
                .setBordered(true)
                .setSubtitle(title2)
                .setSecondaryClickListener(this)
                .build()
    }

    /**
     * Read once, when the fragment instance is constructed.
     */
    val controller = ControllersProvider.getInstance().userController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.contacts_fragment, container, false)

        val progressBarContainer = rootView.findViewById<View>(R.id.progress_bar_container)
        progressBarContainer.visibility = View.GONE

        contactsList = rootView.findViewById<View>(R.id.list) as RecyclerView

        listAdapter = ContactsAdapter2(activity, this)

        contactsList.layoutManager = LinearLayoutManager(activity)

        val dividerPadding = activity.resources.getDimensionPixelOffset(R.dimen.battery_alert_list_item_divider_left_padding)
        contactsList.addItemDecoration(DividerItemDecoration(activity, R.drawable.grey_list_divider, dividerPadding))

        contactsList.adapter = listAdapter
        contactsList.isVerticalScrollBarEnabled = true

        searchView = rootView.findViewById<View>(R.id.search) as EditText

        // The subscription ends with the search view's lifecycle. RxTextView also emits the
        // current text on subscribe, so the adapter is filtered once straight away.
        RxTextView.textChanges(searchView).bindToLifecycle(searchView).subscribe(SearchTextAction(this))

        // When permission is already granted the list loads now. Otherwise loading waits for
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), PERMISSION_REQUEST_CODE)
        }

        val btnAddContact = rootView.findViewById<View>(R.id.btn_add_contact)
        btnAddContact.visibility = View.VISIBLE
        btnAddContact.setOnClickListener(AddContactClickListener(this))

        // The restored list replaces the empty default; on a first creation chosenNumbers keeps
        // its existing value.
        if (savedInstanceState != null) {
            chosenNumbers = savedInstanceState.getStringArrayList(CHOSEN_NUMBERS_KEY)
        }

        return rootView
    }

    abstract fun subscribeContacts(action: Action1<List<Contact>>)

    /**
     * Receives the fields entered on the create-contact screen. Without READ_CONTACTS it does
     * nothing; with it, the next contact list is handed to selectContact instead of replacing the
     * adapter's contents.
     */
    final override fun onDataEntered(name: String?, phone: String?, email: String?) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            subscribeContacts(ContactsLoadedAction(this, name, phone, email))
        }
    }

    /**
     * Besides the base toolbar update, this re-applies the selected-count label, which would
     * otherwise be lost when the toolbar is rebuilt.
     */
    override fun updateToolbar() {
        super.updateToolbar()
        updateActionBarCount()
    }

    private fun loadContacts() {
        subscribeContacts(ContactsReloadAction(this))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.second_action_text) {
            onActionTextClicked()
        }
    }

    abstract fun onActionTextClicked()

    override fun onListItemSelected(contactSwitcher: ContactItem) {
        updateActionBarCount()
    }

    /**
     * The warning is shown only while attached, because getString needs the fragment to have a
     * context.
     */
    override fun onListChanged() {
        if (isAdded) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.incorrect_contact_crouton), 5000, NoticeType.WARNING)

        }
    }

    /**
     * With 0 selected contacts the title view is hidden. With 3 selected it shows title2 followed
     * by " (3)".
     */
    private fun updateActionBarCount() {
        val items = listAdapter.getSelectedContacts()
        if (items.isEmpty()) {
            drawerHost.titleView.visibility = View.GONE
            return
        } else {
            drawerHost.titleView.visibility = View.VISIBLE
        }
        drawerHost.titleView.text = "$title2 (${items.size})"
    }

    fun openConfirmSosPhoneNumbers(sosContacts: ArrayList<SosContact>) {
        navigationHost.addFragment(
                ConfirmSosPhoneNumbersFragment().withArguments(ConfirmSosPhoneNumbersFragment.SOS_CONTACTS_KEY to sosContacts))
    }

    /**
     * Only this fragment's own request code is handled. An empty grantResults, as from an
     * interrupted request, counts as a denial: the user is warned and the screen is left.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_choose_contact_without_permission), 5000, NoticeType.WARNING)
                navigationHost.goBack()
            }
        }
    }

    fun goBack() {
        navigationHost.goBack()
    }

    /**
     * The chosen numbers are stored before calling super, so they are in the same bundle that
     * onCreateView later reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList(CHOSEN_NUMBERS_KEY, chosenNumbers)
        super.onSaveInstanceState(outState)
    }

    /**
     * Clearing before setting makes the adapter hold exactly the new list, and the full notify
     * redraws every row.
     */
    private class ContactsReloadAction(private val fragment: BaseContactsFragment) : Action1<List<Contact>> {
        override fun call(contacts: List<Contact>) {
            fragment.listAdapter.clearContacts()
            fragment.listAdapter.setContacts(contacts)
            fragment.listAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the entered name, phone and email until the contact list arrives, then passes them to
     * selectContact.
     */
    private class ContactsLoadedAction(private val fragment: BaseContactsFragment, val name: String?, val phone: String?, val email: String?) : Action1<List<Contact>> {
        override fun call(listAdapterDataSet: List<Contact>) {
            val firstNewContactPosition = fragment.listAdapter.selectContact(listAdapterDataSet, name, phone, email)
            fragment.listAdapter.notifyDataSetChanged()
            // Scroll so the returned position sits 50dp below the top of the list
            val offset = DeviceUtils.dpToPx(fragment.context, 50)
            (fragment.contactsList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(firstNewContactPosition, offset)
        }
    }

    private class SearchTextAction(private val fragment: BaseContactsFragment) : Action1<CharSequence> {
        override fun call(charSequence: CharSequence) {
            fragment.listAdapter.filterContacts(charSequence.toString())
        }
    }

    /**
     * This fragment is set as the target of the new CreateContactFragment, with request code 0.
     */
    private class AddContactClickListener(private val fragment: BaseContactsFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            val f = CreateContactFragment.newInstance(fragment.isSearchable, fragment.isFilterEnabled)
            f.setTargetFragment(fragment, 0)
            fragment.navigationHost.addFragment(f)
        }
    }

    companion object {

        private val TAG = ContactsFragment::class.java.simpleName

        private val CHOSEN_NUMBERS_KEY = "CHOSEN_NUMBERS"

        /**
         * Matched in onRequestPermissionsResult so that results for other requests are ignored.
         */
        private val PERMISSION_REQUEST_CODE = 58
    }
}
