/*
 * Lets the user pick contacts from the device address book and hands the chosen ones back to the
 * fragment that opened the picker. Setting up the view builds the adapter, the search filter and
 * the add button. Contacts load only once READ_CONTACTS is granted: ContactSync streams lists on
 * the io scheduler, and each list replaces the adapter's data on the main thread. The add button
 * opens CreateContactFragment with this fragment as its target, which calls onDataEntered after a
 * save so the list reloads and the new entry is selected. The toolbar's secondary click packs the
 * selected contacts into an Intent and calls the target's onActivityResult with RESULT_OK.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ContactSync;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.ui.adapters.ContactsAdapter2;
import com.pelrora.mfamily.ui.adapters.ListItemListener;
import com.pelrora.mfamily.ui.adapters.listitem.ContactItem;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactPickerFragment extends MvpCompatTitleFragment implements ContactDataCallback {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String ALLOW_WRITE = "allow_write";
    /**
     * Intent extra key under which the selected Contact list is delivered to the target fragment.
     */
    public static final String ARG_CONTACTS = "ARG_CONTACTS";

    ContactsAdapter2 contactAdapter;
    RecyclerView contactList;

    /**
     * Filled from the arguments and passed on to ContactSync.observeContacts and
     * CreateContactFragment.newInstance. They stay false when there are no arguments, which also
     * hides the add button.
     */
    boolean phoneAllowed;
    boolean emailAllowed;
    private boolean allowWrite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            emailAllowed = args.getBoolean(EMAIL);
            phoneAllowed = args.getBoolean(PHONE);
            allowWrite = args.getBoolean(ALLOW_WRITE);
        }
    }

    /**
     * Fixed configuration: phone contacts only, email off, and creating new contacts allowed.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ContactPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(EMAIL, false);
        args.putBoolean(PHONE, true);
        args.putBoolean(ALLOW_WRITE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.contacts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide progress bar
        view.findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
        contactList = (RecyclerView) view.findViewById(R.id.list);
        EditText searchInput = (EditText) view.findViewById(R.id.search);

        // onListChanged shows its 2500 ms notice only while the fragment is attached, because
        // getString and getActivity need an attached fragment. onListItemSelected rebuilds the
        // toolbar so the bordered state of the done button follows the selection.
        contactAdapter = new ContactsAdapter2(getContext(), new ListItemListener() {
            @Override
            public void onListChanged() {
                if (isAdded()) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.incorrect_contact_crouton), 2500, NoticeType.INFO);
                }
            }

            @Override
            public void onListItemSelected(ContactItem item) {
                refreshToolbar();
            }
        });
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        contactList.setAdapter(contactAdapter);

        // === Handle search ===
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters with the whole current text on every change, not only the changed
                // characters.
                contactAdapter.filterContacts(s.toString());
            }
        });

        FloatingActionButton btnAddContact = (FloatingActionButton) view.findViewById(R.id.btn_add_contact);
        // The add button is shown only when the ALLOW_WRITE argument was true.
        btnAddContact.setVisibility(allowWrite ? View.VISIBLE : View.GONE);
        btnAddContact.setOnClickListener(
            new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    final Fragment fragment = CreateContactFragment.newInstance(emailAllowed, phoneAllowed);
                    // Lets CreateContactFragment find this fragment through getTargetFragment and
                    // call onDataEntered after saving.
                    fragment.setTargetFragment(ContactPickerFragment.this, 0);
                    navigationHost.addFragment(fragment);
                }
            });

        // Trying to fetch contacts
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_CONTACTS }, 58);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 58) {
            // An empty grantResults array, as after a cancelled request, counts as a denial. The
            // user gets a 5000 ms warning and the picker closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_choose_contact_without_permission), 5000, NoticeType.WARNING);
                navigationHost.goBack();
            }
        }
    }

    private void loadContacts() {
        // Contacts are queried on the io scheduler and delivered on the main thread, because the
        // callback changes the adapter. Each emitted list replaces the adapter contents
        // completely.
        final Observable<List<ContactItem>> contactNotifier =
            ContactSync.INSTANCE.observeContacts(getContext(), emailAllowed, phoneAllowed)
                             .subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread());

        contactNotifier.subscribe(new Action1<List<ContactItem>>() {
            @Override
            public void call(List<ContactItem> contactItems) {
                contactAdapter.setContacts(contactsOf(contactItems));
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unwraps each item to its Contact and keeps the input order. An empty input gives an empty
     * list.
     */
    private static List<Contact> contactsOf(List<ContactItem> contactItems) {
        List<Contact> contacts = new ArrayList<>(contactItems.size());
        for (ContactItem contactItem : contactItems) {
            contacts.add(contactItem.getContact());
        }
        return contacts;
    }

    /**
     * Runs the same query as loadContacts, then selects the entry matching the entered data and
     * scrolls to it. Phone or email arrive as null when CreateContactFragment had no value for
     * them, so selectContact must cope with nulls.
     */
    @Override
    public final void onDataEntered(final String name, final String phone, final String email) {
        final Observable<List<ContactItem>> contactNotifier =
            ContactSync.INSTANCE.observeContacts(getContext(), emailAllowed, phoneAllowed)
                             .subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread());

        contactNotifier.subscribe(new Action1<List<ContactItem>>() {
            @Override
            public void call(List<ContactItem> contactItems) {
                contactAdapter.setContacts(contactsOf(contactItems));
                contactAdapter.notifyDataSetChanged();

                // Runs on every emission, so if the stream emits again the matching contact is
                // selected and scrolled to again.
                final int positionToScroll = contactAdapter.selectContact(contactsOf(contactItems), name, phone, email);
                contactList.scrollToPosition(positionToScroll);
            }
        });
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // The bordered state needs both a created adapter and at least one selection. The null
        // check covers toolbar building that happens before onViewCreated has created the adapter.
        return new ToolbarButtonConfigBuilder()
                   .setType(ToolbarButtonType.BACK)
                   .setPrimaryClickListener(new ContactPickerClickListener(this))
                   .setTitle(getString(R.string.contacts))
                   .setBordered(contactAdapter != null && !contactAdapter.getSelectedContacts().isEmpty())
                   .setSubtitle(getString(R.string.done))
                   .setSecondaryClickListener(new SafeClickListener() {
                       @Override
                       public void onSafeClick(View v) {
                           // Collects the Contact of each selected item, in the order
                           // getSelectedContacts returns them.
                           final ArrayList contacts = new ArrayList<>();
                           for (ContactItem item : contactAdapter.getSelectedContacts()) {
                               contacts.add(item.getContact());
                           }
                           navigationHost.setLoading(false);

                           // Without a target fragment nothing is delivered, and the click only
                           // clears the loading state. The result goes out by calling
                           // onActivityResult directly with the request code the opener set.
                           final Fragment fragment = getTargetFragment();
                           if (fragment != null) {
                               final Intent data = new Intent();
                               data.putParcelableArrayListExtra(ARG_CONTACTS, contacts);
                               fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                           }
                       }
                   })
                   .build();
    }

    /**
     * Leaves the picker by popping this screen through the navigation host.
     */
    final void finishPicker() {
        navigationHost.goBack();
    }

}
