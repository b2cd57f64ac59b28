/*
 * Confirm screen for approved contacts built on the shared ConfirmPhoneNumbersFragment. It
 * receives picked contacts under the ARG_CONTACTS argument. Once the base class reports them
 * confirmed, it returns them to the fragment that opened it by calling that target's
 * onActivityResult directly with the target request code and RESULT_OK.
 * OaxisApprovedContactsFragment handles this result as code 45. A view lookup cache, filled on
 * demand and cleared in onDestroyView, backs findViewCached.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.ui.fragments.sos.ConfirmPhoneNumbersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.support.v4.SupportKt;
import org.jetbrains.annotations.NotNull;

public final class OaxisConfirmPhoneNumbersFragment extends ConfirmPhoneNumbersFragment<Contact> {

    private static final String TAG = "OaxisConfirmPhoneNumbersFragment";

    /**
     * Maps view ids to the views found for them, and is created on first lookup.
     */
    private HashMap viewCache;

    @NotNull
    @Override
    public final ArrayList<Contact> getContacts() {
        Bundle arguments = getArguments();
        // Missing arguments or a missing list give an empty list, so callers never get null.
        ArrayList<Contact> contactList = arguments != null ? arguments.getParcelableArrayList("ARG_CONTACTS") : null;
        ArrayList<Contact> filterNotNull = contactList == null ? new ArrayList() : contactList;
        return filterNotNull;
    }

    @Override
    protected final void onContactsConfirmed(@NotNull List<Contact> list) {
        Intrinsics.checkParameterIsNotNull(list, "contacts");
        Fragment fragment = getTargetFragment();
        // Leaves this screen before handing the result to the target.
        navigationHost.goBack();
        if (fragment != null) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("ARG_CONTACTS", new ArrayList(list));
            // -1 is Activity.RESULT_OK. The confirmed list is copied into a new ArrayList for the
            // intent.
            fragment.onActivityResult(getTargetRequestCode(), -1, data);
        }
    }

    public static final OaxisConfirmPhoneNumbersFragment newInstance(ArrayList<Contact> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "contacts");
        return (OaxisConfirmPhoneNumbersFragment) SupportKt.withArguments((Fragment) new OaxisConfirmPhoneNumbersFragment(),
                TuplesKt.to("ARG_CONTACTS", arrayList));
    }

    @Override
    public final View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // With no root view, before creation or after destruction, the method returns null
                // and caches nothing.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here stops findViewCached from returning views of a layout that has
        // been torn down.
        clearViewCache();
    }

    @Override
    public final void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
