/*
 * Offers to invite phone contacts into the active circle, with a Skip action that goes to the
 * family screen. On creation it asks the circle manager for the active circle's invite link and
 * passes this fragment as the NameListener, so the result arrives in onNameChanged. Tapping Invite
 * now checks the READ_CONTACTS permission and asks for it if needed. proceedToContacts then opens
 * ContactsFragment if that value is already known. If not, it shows a progress dialog and sets
 * awaitingContacts, so the callback resumes navigation when the value arrives.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.NameListener;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.notices.Snackbars;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;

public class InviteContactsFragment extends MvpCompatTitleFragment implements NameListener
{
    private CircleManager circleStorage = ControllersProvider.getInstance().getCircleController();
    /**
     * Value delivered through onNameChanged, and null until the first callback. Whether it is set
     * decides if proceedToContacts can navigate at once.
     */
    private String selectedContact;
    /**
     * Built in onCreateView, so proceedToContacts and onNameChanged rely on the view having been
     * created first.
     */
    private AutoDismissDialog progressDialog;

    /**
     * True while a tap waits for the value, which stops further load requests during that time. It
     * is volatile so a write made on one thread is seen on another.
     */
    private volatile boolean awaitingContacts = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestContacts();
    }

    private void requestContacts()
    {
        CircleItem activeCircle = circleStorage.getActiveCircle();
        // With no active circle nothing is requested, so this call does not lead to onNameChanged.
        if (activeCircle != null)
            circleStorage.loadInviteLink(activeCircle.getNetworkId(), false, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_invite_contacts, container, false);

        view.findViewById(R.id.invite_now).setOnClickListener(new SafeClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                {
                    proceedToContacts();
                }
                else
                {
                    // Asks through the host activity with request code 33.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_CONTACTS},
                            33);
                }
            }
        });

        // Not auto-dismissed. In this class only onNameChanged dismisses it.
        progressDialog = new TimedDialogBuilder(getActivity())
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build();
        return view;
    }

    @Nullable
    @Override
    public final String getTitle()
    {
        return null;
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig()
    {
        // No title and no leading button. The bordered Skip subtitle is the only action and
        // switches to the family screen.
        return new ToolbarButtonConfigBuilder()
                .setClickable(false)
                .setBordered(true)
                .setSubtitle(getString(R.string.skip))
                .setSecondaryClickListener(new SafeClickListener()
                {
                    @Override
                    public void onSafeClick(View v)
                    {
                        navigationHost.switchScreen(Screen.MY_FAMILY, true);
                    }
                })
                .hideLeading()
                .build();
    }

    @Override
    public final boolean shouldShowDrawer()
    {
        // Switches to the family screen as a side effect of being asked about the drawer, then
        // answers true.
        navigationHost.switchScreen(Screen.MY_FAMILY, true);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Only the first grant result is checked, since exactly one permission was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            proceedToContacts();
        }
        else
        {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))
            {
                // The snackbar shows only when the system says no rationale is due, for example
                // after the user chose not to be asked again.
                Snackbars
                        .makeSnackbar(getView(),
                                getString(R.string.snackbar_requires_permission_contacts))
                        .show();
            }
        }
    }

    final void proceedToContacts()
    {
        // Example: if the value has already arrived, navigation happens at once. If the tap comes
        // first, the dialog shows, the flag is set, the link is requested again, and onNameChanged
        // later calls back here with the value.
        if (selectedContact != null)
        {
            CircleItem circle = circleStorage.getActiveCircle();
            ContactsFragment contactsFragment = ContactsFragment
                    .newInstance(circle, selectedContact, ContactsInviteMode.SING_UP);
            navigationHost.addFragment(contactsFragment);
        }
        else
        {
            progressDialog.show();
            // Repeated taps while waiting only show the dialog again and send no more requests.
            if (!awaitingContacts)
            {
                awaitingContacts = true;
                requestContacts();
            }
        }
    }

    @Override
    public final void onNameChanged(String name)
    {
        selectedContact = name;
        // Navigation resumes only if a tap is waiting. A value that arrives after onCreate's
        // request is just stored.
        if (awaitingContacts)
        {
            // Cleared before proceedToContacts, so a null name falls through to a fresh request
            // instead of being skipped.
            awaitingContacts = false;
            progressDialog.dismiss();
            proceedToContacts();
        }
    }
}
