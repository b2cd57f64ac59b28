/*
 * MVP view contract for the contacts and invite screen, through which a presenter shows invites,
 * contacts, and empty, loading, progress, error and retry states, and hides the keyboard.
 */
package com.pelrora.mfamily.views;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.Contact;

import java.util.List;

public interface ContactsView extends MvpView {
    void showInvite(String code, String material);

    void showInviteList(List<String> strings, String name, String https);

    void setLoading(boolean loading);

    void showContacts(List<Contact> list);

    void showEmpty();

    void showProgress();

    void hideProgress();

    void showError();

    void showRetry();

    void hideKeyboard();
}
