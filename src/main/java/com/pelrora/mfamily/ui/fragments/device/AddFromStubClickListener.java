/*
 * Click handler for the add-from-stub view; each tap is passed on to the owning
 * MyDevicesFragment's onAddNewFromStubClicked method.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.view.View;

final class AddFromStubClickListener implements View.OnClickListener
{

    private final MyDevicesFragment fragment;

    AddFromStubClickListener(MyDevicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v)
    {
        fragment.onAddNewFromStubClicked();
    }
}
