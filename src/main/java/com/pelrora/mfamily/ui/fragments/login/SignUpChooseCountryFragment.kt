/*
 * Shows a searchable list of countries for the sign-up flow and returns the chosen one to the
 * hosting SignUpActivity. The list is passed in through arguments and given to a CountryAdapter,
 * and each change in the search field filters that adapter. A tap on a country reaches
 * onCountrySelected, which hands it to the activity and then navigates back. onLoadStart sets the
 * toolbar to a back button with the country-code title.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.widget.RxTextView
import com.pelrora.mfamily.ui.SignUpActivity
import com.pelrora.mfamily.ui.adapters.CountryAdapter
import com.pelrora.mfamily.ui.adapters.CountrySelectListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.ui.callbacks.LoadingListener
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.choose_country_fragment.*

class SignUpChooseCountryFragment : MvpCompatBaseFragment(), CountrySelectListener, LoadingListener {

    // Nullable, so every call through it is a no-op if the fragment is not attached.
    private var signupActivity: SignUpActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_country_fragment, container, false)
    }

    private lateinit var countries: ArrayList<Country>

    private var isActive: Boolean = false

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        signupActivity = activity as SignUpActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle or list makes the cast of null throw, so the caller must
        // always supply the countries under ARG_COUNTRIES.
        countries = arguments?.getParcelableArrayList<Country>(ARG_COUNTRIES) as ArrayList<Country>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list.setLayoutManager(LinearLayoutManager(activity))
        list.addItemDecoration(DividerItemDecoration(activity, R.drawable.choose_country_list_divider, 0, 24))
        list.setAdapter(CountryAdapter(activity, this).also { adapter ->
            adapter.setCountries(countries)
        })
        // textChanges emits the current text on subscribe as well, so the adapter is filtered once
        // at once; binding to the search view ends the subscription when that view goes away.
        RxTextView.textChanges(search)
            .bindToLifecycle(search)
            .subscribe {
                val adapter = list.adapter as CountryAdapter
                adapter.filter(it.toString())
            }
    }

    override fun onLoadStart() {
        isActive = true
        val config = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.country_code_title))
                .build()
        signupActivity?.showOverlay(config)
    }

    override fun onCountrySelected(country: Country) {
        // The activity gets the selection before goBack removes this screen.
        signupActivity?.onCountrySelected(country)
        signupActivity?.goBack()
    }

    override fun onLoadEnd() {
        isActive = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val ARG_COUNTRIES = "countries"
    }
}
