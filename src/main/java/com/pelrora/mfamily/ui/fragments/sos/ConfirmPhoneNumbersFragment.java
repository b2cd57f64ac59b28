package com.pelrora.mfamily.ui.fragments.sos;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.PhoneContact;
import com.pelrora.mfamily.ui.adapters.ContactPhoneNumberAdapter;
import com.pelrora.mfamily.ui.adapters.listitem.ConfirmPhoneNumberItem;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.callbacks.PositionListener;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.settings.ChooseCountryFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUiUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen contacts with their phone numbers split into country code and local number,
 * lets the user fix a contact's country, and hands the contacts with the confirmed full numbers
 * to the subclass.
 */
public abstract class ConfirmPhoneNumbersFragment<T extends PhoneContact> extends MvpCompatTitleFragment
        implements PositionListener, CountrySelectListener {

    private ContactPhoneNumberAdapter<T> adapter;
    private ArrayList<Country> countries;
    /**
     * -1 means no row is waiting for a country.
     */
    private int selectedPosition = -1;

    /**
     * Called each time the view is created to fill the adapter.
     */
    public abstract ArrayList<T> getContacts();

    protected abstract void onContactsConfirmed(List<T> contacts);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_phone_numbers_fragment, container, false);
        countries = AppUiUtilsKt.loadCountries(getActivity(), false);
        adapter = new ContactPhoneNumberAdapter<>(getActivity(), countries, getContacts(), this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.contacts_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        view.findViewById(R.id.continueButton).setOnClickListener(v -> confirm());
        return view;
    }

    /**
     * A row was tapped: the country list opens for that contact.
     */
    @Override
    public void onPositionSelected(int position) {
        selectedPosition = position;
        // The chooser's result comes back through onCountrySelected and is applied to
        // selectedPosition.
        navigationHost.addFragment(ChooseCountryFragment.Companion.newInstance(countries));
    }

    @Override
    public void onCountrySelected(Country country) {
        // A null country or no pending row changes nothing. The pending row is cleared either way,
        // so a later selection cannot land on a stale row.
        if (selectedPosition >= 0 && country != null) {
            adapter.setCountry(selectedPosition, country);
        }
        selectedPosition = -1;
    }

    private void confirm() {
        List<T> contacts = new ArrayList<>();
        for (ConfirmPhoneNumberItem<T> item : adapter.getContactPhoneNumberViews()) {
            T contact = item.getContact();
            // The contact objects are changed in place: country code "44" and number "7700900123"
            // give "+447700900123".
            contact.setPhoneNumber("+" + item.getFixedCountryCode() + item.getFixedPhoneNumber());
            contacts.add(contact);
        }
        // Contacts are passed on in adapter order, one for each row.
        onContactsConfirmed(contacts);
    }

    @Override
    public String getTitle() {
        return getString(R.string.phone);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }
}
