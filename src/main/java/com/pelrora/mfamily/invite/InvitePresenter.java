/*
 * Runs the invite screen. It loads device contacts off the main thread, drops those already among
 * the user's friends, the current user and unnamed entries, and hands the result to
 * ContactsLoadCallback. sendInvites builds an SMS invite for contacts with phone numbers and an
 * email invite for contacts that have only an email, then reports the contacts to ContactSync for
 * the active circle. Both invite paths need inviteCode. When it is missing, sendInvites sets
 * waitingForCode, and the listener in fetchInviteCode stores the code and replays sendInvites
 * once. The contacts field is set through setContacts and read by sendInvites and
 * updateEmptyState.
 */
package com.pelrora.mfamily.invite;

import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ContactSync;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.NameListener;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.PhoneUtils;
import com.pelrora.mfamily.views.ContactsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public final class InvitePresenter extends MvpBasePresenter<ContactsView> {

    /**
     * Null until setContacts is called. While it is null, both the SMS and email invites are
     * skipped, but sendInvites still reports it to ContactSync.
     */
    private List<Contact> contacts;
    /**
     * Written by the fetchInviteCode listener each time a code arrives. While it is null,
     * sendInvites only requests it.
     */
    String inviteCode;
    /**
     * Marks a sendInvites call that was put off for lack of a code. The listener clears it before
     * calling sendInvites again, so one arrival causes at most one replay; volatile makes a write
     * from any thread visible to the others.
     */
    volatile boolean waitingForCode;

    /**
     * Replacing the list refreshes the view's loading flag straight away through updateEmptyState.
     */
    public final void setContacts(final List<Contact> contacts) {
        this.contacts = contacts;
        updateEmptyState();
    }

    public final void sendInvites() {
        if (inviteCode != null) {
            if (getView() != null) {
                final String invite = MFamilyApplication.getInstance().getString(R.string.invite_to_friends_via_sms_format, inviteCode);
                final String numbers;
                if (contacts == null) {
                    numbers = null;
                } else {
                    // Contacts with an empty phone number are skipped here; if they have an email,
                    // the email path below covers them.
                    final StringBuilder builder = new StringBuilder();
                    final char separator = PhoneUtils.getSeparator();
                    final Iterator<Contact> iterator = contacts.iterator();
                    while (iterator.hasNext()) {
                        final Contact contact = iterator.next();
                        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                            builder.append(contact.getPhoneNumber());
                            if (iterator.hasNext()) {
                                builder.append(separator);
                            }
                        }
                    }
                    numbers = builder.toString();
                }
                // Both null (no list) and an empty string (no contact had a number) mean no SMS
                // invite is shown.
                if (!TextUtils.isEmpty(numbers)) {
                    getView().showInvite(numbers, invite);
                }
                // Contacts with only an email get an email invite instead of SMS; the helper
                // returns null for null contacts, so no email invite is shown then.
                final List<String> emails = collectEmailsWithoutPhone();
                if (emails != null && !emails.isEmpty()) {
                    // The inviter's name comes from the current user and goes to the view with the
                    // addresses and the code.
                    String inviterName = ControllersProvider.getInstance().getUserController().getCurrentUser().getName();
                    ((ContactsView) getView()).showInviteList(emails, inviteCode, inviterName);
                }
            }
            // This runs whenever a code exists, even with no view attached, so invited contacts
            // are still reported under the active circle's network id.
            final long circleId = ControllersProvider.getInstance().getCircleController().getActiveCircle().getNetworkId();
            ContactSync.sendInvitedContacts(circleId, contacts);
        } else {
            // With no code yet, flag the request so the code listener replays sendInvites, and
            // hide the progress indicator because nothing is shown for now.
            waitingForCode = true;
            fetchInviteCode();
            if (getView() != null) {
                getView().hideProgress();
            }
        }
    }

    /**
     * Asks the circle controller for the invite link, passing the arguments as written. Every
     * callback overwrites inviteCode, but only a pending sendInvites is replayed.
     */
    private void fetchInviteCode() {
        ControllersProvider.getInstance().getCircleController().loadInviteLink(1L, false, new NameListener() {
            @Override
            public final void onNameChanged(String inviteCode) {
                InvitePresenter.this.inviteCode = inviteCode;
                if (waitingForCode) {
                    waitingForCode = false;
                    sendInvites();
                }
            }
        });
    }

    @Nullable
    private List<String> collectEmailsWithoutPhone() {
        if (contacts == null) {
            return null;
        }
        List<String> emails = new ArrayList<>();
        for (final Contact contact : contacts) {
            String phone = contact.getPhoneNumber();
            String mail = contact.getEmail();
            if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mail)) {
                emails.add(mail);
            }
        }
        return emails;
    }

    /**
     * setLoading receives true only when there is at least one contact; a null list and an empty
     * list both give false.
     */
    public final void updateEmptyState() {
        if (getView() != null) {
            final boolean hasContacts = contacts != null && !contacts.isEmpty();
            getView().setLoading(hasContacts);
        }
    }

    /**
     * Shows the empty state, starts a code fetch if none is cached, and then builds a stream that
     * emits filtered contact lists. Subscription runs on the DatabaseThread looper and results are
     * delivered on the main thread to ContactsLoadCallback.
     */
    public final void loadContacts() {
        if (getView() != null) {
            getView().showEmpty();
            updateEmptyState();
        }
        if (inviteCode == null) {
            fetchInviteCode();
        }
        Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public final void call(final Subscriber<? super List<Contact>> subscriber) {
                // combineLatest emits again whenever either the device contacts or the friends
                // list changes, pairing the latest value of each.
                Observable.combineLatest(
                        ContactSync.observeEmailAndPhoneContacts(MFamilyApplication.getInstance()),
                        ControllersProvider.getInstance().getUserController().observeFriends(),
                        new Func2<List<Contact>, List, List<Contact>>() {
                            @Override
                            public final List<Contact> call(final List<Contact> contacts,
                                                         final List friendList) {
                                // When there are no friends, the device contacts pass through
                                // unchanged; otherwise contacts that match a friend are left out.
                                if (friendList == null || friendList.isEmpty()) {
                                    return contacts;
                                }
                                // Sized to the full contact list, since at most every contact is
                                // kept.
                                final List<Contact> filtered = new ArrayList<>(contacts.size());
                                for (final Contact contact : contacts) {
                                    if (FriendItem.findItemForContact(friendList, contact) == null) {
                                        filtered.add(contact);
                                    }
                                }
                                return filtered;
                            }
                        }
                ).subscribe(new Action1<List<Contact>>() {
                    @Override
                    public final void call(final List<Contact> contacts) {
                        final List<Contact> filteredContacts = new ArrayList<>();
                        final UserItem user = ControllersProvider.getInstance()
                                .getUserController().getCurrentUser();
                        for (final Contact contact : contacts) {
                            // Drops the current user's own entry, matched by network id, and any
                            // contact with an empty name.
                            if (user.getNetworkId() != contact.getUserId() && !TextUtils.isEmpty(contact.getName())) {
                                filteredContacts.add(contact);
                            }
                        }
                        // Every combined emission forwards a fresh list, so the view is refreshed
                        // on each change in contacts or friends.
                        subscriber.onNext(filteredContacts);
                    }
                });
            }
        }
        ).subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContactsLoadCallback(this));
    }

    /**
     * Sends an invite for one contact's user id through InviteCache. Success hides the keyboard,
     * onError shows an error and onFinish shows the retry control.
     */
    public final void inviteContact(final Contact contact) {
        InviteCache.getInstance().sendInvite(
                contact.getUserId(),
                1L,
                new ResultCallback() {
                    @Override
                    public final void onSuccess() {
                        if (getView() != null) {
                            getView().hideKeyboard();
                        }
                    }

                    @Override
                    public final void onFinish() {
                        if (getView() != null) {
                            getView().showRetry();
                        }
                    }

                    @Override
                    public final void onError(final Exception error) {
                        if (getView() != null) {
                            getView().showError();
                        }
                    }
                }
        );
    }
}
