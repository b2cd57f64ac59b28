/*
 * Shows the user's SOS contacts in a list and lets them add new ones or delete the selected ones.
 * Contacts come from the SosController in two ways: a one-time load on an IO thread and an ongoing
 * update stream. Both feed showContacts, which refills the adapter and switches between the
 * empty-state and list containers. When the adapter reports a selection, the toolbar is rebuilt,
 * and its secondary button reads Delete or Add; both labels run handleAddOrDelete. Adding needs
 * READ_CONTACTS, so a missing permission is requested first and onRequestPermissionsResult
 * finishes the navigation.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.SosController
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.ui.adapters.SosContactAdapter
import com.pelrora.mfamily.ui.adapters.SosContactListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.notices.Snackbars
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.SnackbarHelper
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeoutException

class SosContactsFragment : MvpCompatTitleFragment(), SosContactListener {

    /**
     * Taken from the shared ControllersProvider instance when the fragment is constructed, so it
     * is available before any view exists.
     */
    private val sosContactsController: SosController = ControllersProvider.getInstance().sosController
    private lateinit var sosContactsList: RecyclerView
    private var emptyListContainer: View? = null
    private var listContainer: View? = null
    private var adapter: SosContactAdapter? = null

    /**
     * Rebuilding the toolbar makes getToolbarConfig read the adapter's selection again, which
     * flips the button between Add and Delete.
     */
    override fun onContactSelected(sosContact: SosContact) {
        refreshToolbar()
    }

    override fun getTitle(): String = AppUtils.getResourceString(R.string.sos_contacts)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the contacts request started in handleAddOrDelete is handled here; other request
        // codes go only to super.
        if (requestCode == REQUEST_CODE_CONTACTS_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigationHost.addFragment(AddSosContactsFragment())
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_CONTACTS)) {
                Snackbars.makeSnackbar(view as View, getString(R.string.snackbar_requires_permission_contacts)).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view  = inflater.inflate(R.layout.sos_contacts_fragment, container, false)

        sosContactsList = view.findViewById(R.id.sos_contacts_list) as RecyclerView

        adapter = SosContactAdapter(activity, this)
        sosContactsList.setLayoutManager(LinearLayoutManager(getActivity()))
        // Divider
        val dividerLeftPadding = activity.resources.getDimensionPixelOffset(R.dimen.battery_alert_list_item_divider_left_padding)
        sosContactsList.addItemDecoration(DividerItemDecoration(activity, R.drawable.grey_list_divider,
                dividerLeftPadding, 0))
        sosContactsList.setAdapter(adapter)
        sosContactsList.isVerticalScrollBarEnabled = true

        emptyListContainer = view.findViewById(R.id.empty_list_container) as View
        listContainer = view.findViewById(R.id.list_container) as View
        // Starts in the empty state until the first load or update arrives.
        emptyListContainer?.setVisibility(View.VISIBLE)
        listContainer?.setVisibility(View.GONE)

        // Loads on the IO scheduler and delivers on the main thread. Binding to DESTROY_VIEW ends
        // the subscription before the views it touches go away.
        sosContactsController.loadContactsObservable()
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showContacts(it) }

        // No schedulers are set on the update stream, so it emits on whatever thread the
        // controller uses; showContacts moves the work to the UI thread.
        val rxBus = sosContactsController.contactsUpdates()
        rxBus.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { showContacts(it) }

        return view
    }

    private fun showContacts(contacts: List<SosContact>) {
        // If the fragment is detached and activity is null, the update is dropped.
        activity?.runOnUiThread {
            adapter?.setContacts(contacts)
            // When this code already runs on the UI thread, runOnUiThread inside updateEmptyState
            // runs at once. itemCount therefore already reflects the contacts just set.
            updateEmptyState()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun updateEmptyState() {
        activity.runOnUiThread {
            // A count of zero shows the empty container, and any other count shows the list.
            if (adapter?.itemCount == 0) {
                emptyListContainer?.visibility = View.VISIBLE
                listContainer?.visibility = View.GONE
            } else {
                emptyListContainer?.visibility = View.GONE
                listContainer?.visibility = View.VISIBLE
            }
        }
    }

    override fun getToolbarConfig(): FlagsBase {
        val toolbarFlagsBuilder = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(title)

        // The comparison with true treats a missing adapter or a null selection as no selection,
        // which gives the Add button.
        if (adapter?.getSelectedContacts()?.isNotEmpty() == true) {
            toolbarFlagsBuilder.setBordered(false).setBordered(true).setSubtitle(getString(R.string.delete))
                    .setSecondaryClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            handleAddOrDelete()
                        }
                    })
        } else {
            toolbarFlagsBuilder.setCompact(false).setBordered(true).setSubtitle(AppUtils.getResourceString(R.string.add))
                    .setSecondaryClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            handleAddOrDelete()
                        }
                    })
        }

        return toolbarFlagsBuilder.build()
    }

    // Deletes the selected contacts, or opens the add screen when nothing is selected
    private fun handleAddOrDelete() {
        val contactsToDelete = adapter?.getSelectedContacts()
        if (contactsToDelete != null && contactsToDelete.isNotEmpty()) {
            // Only each selected item's contact field is sent to the controller for deletion.
            val ids = contactsToDelete.map { contactItem -> contactItem.contact }
            sosContactsController.deleteContacts(ids)
                    .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The list changes only after the controller reports success. On failure
                        // the selection and rows stay as they were.
                        adapter?.removeContacts(contactsToDelete)
                        updateEmptyState()
                        adapter?.notifyDataSetChanged()
                        // Rebuilding the toolbar makes it read the selection again after the
                        // removal.
                        refreshToolbar()
                    },
                            { error ->
                                if (error is TimeoutException) {
                                    SnackbarHelper.showNoInternet(getActivity())
                                } else
                                    SnackbarHelper.showServerError(getActivity())
                            })
        } else {
            // With the permission already granted, the add screen opens at once. Otherwise the
            // request is sent, and the result returns to onRequestPermissionsResult with the same
            // code.
            if (ContextCompat.checkSelfPermission(activity,
                            android.Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                navigationHost.addFragment(AddSosContactsFragment())
            } else {
                ActivityCompat.requestPermissions(activity,
                        arrayOf(android.Manifest.permission.READ_CONTACTS),
                        REQUEST_CODE_CONTACTS_PERMISSION)
            }
        }
    }

    companion object {
        /**
         * Must match the code checked in onRequestPermissionsResult, or a granted result would not
         * open the add screen.
         */
        private val REQUEST_CODE_CONTACTS_PERMISSION = 58
    }
}
