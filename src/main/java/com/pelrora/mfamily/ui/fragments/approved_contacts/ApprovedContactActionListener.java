/*
 * Callback that the contacts adapter uses to hand a tapped contact to its host screen.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import com.pelrora.mfamily.storage.model.DeviceContactItem;

interface ApprovedContactActionListener {
    void onContactEdit(DeviceContactItem contact);

    void onContactDelete(DeviceContactItem device);
}
