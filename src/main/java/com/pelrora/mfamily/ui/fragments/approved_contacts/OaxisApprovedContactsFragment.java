/*
 * Lists the approved phone contacts of one device and lets the user add, edit and delete them. The
 * DeviceFullInfo is read from the arguments in onCreate and passed to ApprovedContactsPresenter in
 * onViewCreated. The list is fetched on each updateToolbar call and is displayed through the
 * ApprovedContactsView methods below. The toolbar button opens ContactPickerFragment under request
 * code 44. Picked contacts with any invalid number detour through OaxisConfirmPhoneNumbersFragment
 * under code 45, and both routes end in the presenter's showProgress.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.ContactPickerFragment;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class OaxisApprovedContactsFragment extends TitledFragment implements ApprovedContactsView {

    private ApprovedContactsAdapter adapter;

    private RecyclerView recyclerView;
    private View progressBar;
    private View emptyView;

    private Dialog progressDialog;
    private DeviceFullInfo deviceInfo;

    public static Fragment newInstance(@NonNull DeviceFullInfo deviceInfo) {
        Fragment f = new OaxisApprovedContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DEVICE", deviceInfo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = getArguments().getParcelable("DEVICE");
    }

    @Override
    public final String getTitle() {
        return getString(R.string.approved_contacts);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.approved_contacts))
                .setCompact(true)
                .setIconResId(R.drawable.attached)
                .setTertiaryClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(View v) {
                        Fragment fragment = ContactPickerFragment.newInstance();
                        // 44 is the request code that onActivityResult checks for picked contacts.
                        fragment.setTargetFragment(OaxisApprovedContactsFragment.this, 44);
                        navigationHost.addFragment(fragment);
                    }
                })
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oaxis_approved_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.no_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progress_bar);

        adapter = new ApprovedContactsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter routes a row's delete request to onContactEdit and its edit request to
        // onContactDelete. So here onContactEdit asks to confirm deletion, and onContactDelete
        // opens the edit screen.
        adapter.setListener(new ApprovedContactActionListener() {
            @Override
            public void onContactEdit(final DeviceContactItem contact) {
                final OaxisApprovedContactsFragment fragment = OaxisApprovedContactsFragment.this;
                // Only the Yes button has a listener, and DeleteContactClickListener then removes
                // the contact through DeviceRepository.
                new DialogBuilder(fragment.getActivity())
                        .setContent(fragment.getString(R.string.delete_contact_q)).setPositiveText(R.string.yes_lower)
                        .setNegativeText(R.string.no)
                        .setPositiveListener(new DeleteContactClickListener(fragment, contact)).build().show();
            }

            @Override
            public void onContactDelete(DeviceContactItem contact) {
                Fragment fragment = EditDeviceContactFragment.newInstance(contact);
                navigationHost.addFragment(fragment);
            }
        });
        // 20 dp converted to pixels and used for both margin arguments of the divider.
        int margin = DeviceUtils.dpToPx(getContext(), 20);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.grey_list_divider, margin, margin);
        recyclerView.addItemDecoration(dividerItemDecoration);

        ((ApprovedContactsPresenter) getPresenter()).setDevice(deviceInfo);
    }

    @Override
    public final void updateToolbar() {
        // The list is fetched here rather than in onViewCreated, so it reloads on every
        // updateToolbar call.
        super.updateToolbar();
        ((ApprovedContactsPresenter) getPresenter()).loadApprovedContacts();
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new ApprovedContactsPresenter();
    }

    @Override
    public final void showContacts(final List<DeviceContactItem> contacts) {
        // Replaces the adapter's list and redraws it, then shows the list and hides the empty and
        // progress views.
        adapter.setItems(contacts);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void showError(Throwable e) {
        if (isAdded()) {
            ErrorHandler.showError(getActivity(), e);
        }
    }

    @Override
    public final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void showLoading(final boolean loading) {
        // Any open dialog is dismissed first, so at most one is ever shown. showLoading(false)
        // only dismisses.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (loading) {
            progressDialog = Dialogs.createProgressDialog(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If even one picked number fails PhoneUtils.isValidPhone, a copy of the list goes to the
        // confirm screen under request code 45. Otherwise the list goes straight to the presenter.
        if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            ArrayList<Contact> list = data.getParcelableArrayListExtra("ARG_CONTACTS");
            boolean hasInvalidNumbers = false;
            for (Contact contact : list) {
                if (!PhoneUtils.isValidPhone(contact.getPhoneNumber())) {
                    hasInvalidNumbers = true;
                    break;
                }
            }
            if (hasInvalidNumbers) {
                Fragment fragment = OaxisConfirmPhoneNumbersFragment.newInstance(new ArrayList<>(list));
                fragment.setTargetFragment(OaxisApprovedContactsFragment.this, 45);
                navigationHost.addFragment(fragment);
                return;
            }
            ((ApprovedContactsPresenter) getPresenter()).showProgress(list);
            return;
        }
        // OaxisConfirmPhoneNumbersFragment reports code 45 with -1, which equals
        // Activity.RESULT_OK. The confirmed list arrives under the same ARG_CONTACTS key.
        if (requestCode == 45 && resultCode == Activity.RESULT_OK) {
            ((ApprovedContactsPresenter) getPresenter()).showProgress(data.getParcelableArrayListExtra("ARG_CONTACTS"));
        }
    }
}
