/*
 * Holds no members and cannot be instantiated, since its only constructor is private.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

public final class ApprovedContactsHelper {
    private ApprovedContactsHelper() {
    }
}
