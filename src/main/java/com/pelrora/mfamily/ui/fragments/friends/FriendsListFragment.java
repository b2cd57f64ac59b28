package com.pelrora.mfamily.ui.fragments.friends;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ContactSync;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.ContactSelectionListener;
import com.pelrora.mfamily.ui.adapters.ContactsAdapter;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Friends: the phone's contacts, those who already use the app first. A contact who uses the app
 * can be invited to some of the user's circles; any other contact is invited by SMS.
 */
public class FriendsListFragment extends MvpCompatTitleFragment implements ContactSelectionListener {

    private static final int CONTACTS_PERMISSION_REQUEST = 31;

    private final ContactsAdapter contactsAdapter = new ContactsAdapter();
    private View contactsList;
    private View inviteContainer;
    private RecyclerView circlesList;
    private View inviteButton;
    /**
     * Registered friends from a multi-selection still waiting for their circles. They are taken
     * one at a time, from the front.
     */
    private final List<Long> pendingFriendUserIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_list_fragment, container, false);
        RecyclerView contacts = (RecyclerView) view.findViewById(R.id.contacts_list);
        contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        contacts.setAdapter(contactsAdapter);
        contactsAdapter.setListener(this);
        contactsList = contacts;
        inviteContainer = view.findViewById(R.id.invite_container);
        circlesList = (RecyclerView) view.findViewById(R.id.circles_list);
        circlesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        inviteButton = view.findViewById(R.id.invite_button);
        // Contacts load at once if the permission is held; otherwise they load from
        // onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the permission is denied the contact list just stays empty.
        if (requestCode == CONTACTS_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        // bindToLifecycle ends the subscription with the fragment's lifecycle. The list is copied
        // before the adapter gets it.
        ContactSync.observeLocalContacts(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(contacts -> contactsAdapter.setContacts(new ArrayList<Contact>(contacts)),
                        error -> SnackbarHelper.showSomethingWrong(getActivity()));
    }

    @Override
    public void onContactSelected(Contact contact) {
        if (contact.isRegistered()) {
            chooseCircles(contact.getUserId());
        } else {
            UserItem user = ControllersProvider.getInstance().getUserController().getCurrentUser();
            // The smsto: URI opens an SMS app addressed to the number, and sms_body prefills the
            // message with the user's nickname.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getPhoneNumber()));
            intent.putExtra("sms_body", getString(R.string.invite_to_friends_via_sms_format, user.getNickname()));
            startActivity(intent);
        }
    }

    @Override
    public void onContactsSelected(List<Contact> contacts) {
        // A new selection drops any friends still queued from the previous one.
        pendingFriendUserIds.clear();
        for (Contact contact : contacts) {
            if (contact.isRegistered()) {
                pendingFriendUserIds.add(contact.getUserId());
            } else {
                // Each unregistered contact starts its own SMS activity, so selecting several
                // starts one after another.
                onContactSelected(contact);
            }
        }
        if (!pendingFriendUserIds.isEmpty()) {
            // The first friend is handled now; each later one follows a successful invite.
            chooseCircles(pendingFriendUserIds.remove(0));
        }
    }

    /**
     * Shows the user's circles; the invite button sends the friend an invitation to the chosen
     * ones and returns to the contacts.
     */
    private void chooseCircles(final long friendUserId) {
        UserItem user = ControllersProvider.getInstance().getUserController().getCurrentUser();
        final CircleListAdapter circlesAdapter = new CircleListAdapter(
                ControllersProvider.getInstance().getCircleController().getVisibleCircles(user.getUserId()), inviteButton);
        circlesList.setAdapter(circlesAdapter);
        // The button starts disabled for each friend. The adapter holds it.
        inviteButton.setEnabled(false);
        // The selected circles are copied when the button is clicked.
        inviteButton.setOnClickListener(v -> ControllersProvider.getInstance().getInviteCache()
                .inviteUserToCircles(friendUserId, new ArrayList<>(circlesAdapter.selectedCircles))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The result can arrive after the fragment is detached, when getActivity()
                    // would be null.
                    if (isAdded()) {
                        SnackbarHelper.showSuccess(getActivity());
                        if (pendingFriendUserIds.isEmpty()) {
                            showContacts();
                        } else {
                            chooseCircles(pendingFriendUserIds.remove(0));
                        }
                    }
                }, error -> {
                    // On error the same friend stays on screen and the queue is unchanged, so the
                    // invite can be sent again.
                    if (isAdded()) {
                        SnackbarHelper.showServerError(getActivity());
                    }
                }));
        contactsList.setVisibility(View.GONE);
        inviteContainer.setVisibility(View.VISIBLE);
    }

    private void showContacts() {
        inviteContainer.setVisibility(View.GONE);
        contactsList.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle() {
        return getString(R.string.friends);
    }
}
