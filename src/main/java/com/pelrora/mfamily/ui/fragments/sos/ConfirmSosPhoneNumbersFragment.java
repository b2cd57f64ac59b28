package com.pelrora.mfamily.ui.fragments.sos;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.SosContact;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The SOS contacts just chosen (SOS_CONTACTS_KEY), with their numbers checked, are added to the
 * stored SOS contacts on the server and here; then the page closes.
 */
public class ConfirmSosPhoneNumbersFragment extends ConfirmPhoneNumbersFragment<SosContact> {

    public static final String SOS_CONTACTS_KEY = "SOS_CONTACTS";

    @Override
    public ArrayList<SosContact> getContacts() {
        // Missing arguments or a missing key give an empty list, never null.
        ArrayList<SosContact> contacts = getArguments() != null
                ? getArguments().getParcelableArrayList(SOS_CONTACTS_KEY) : null;
        return contacts != null ? contacts : new ArrayList<>();
    }

    @Override
    protected void onContactsConfirmed(List<SosContact> contacts) {
        // The sync runs on an io thread and its result comes back on the main thread.
        ControllersProvider.getInstance().getSosController().syncContacts(contacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    // The page closes only if the fragment is still attached; on error it stays
                    // open.
                    if (isAdded()) {
                        navigationHost.goBack();
                    }
                }, error -> {
                    if (isAdded()) {
                        SnackbarHelper.showServerError(getActivity());
                    }
                });
    }
}
