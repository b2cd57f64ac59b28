/*
 * Lets the user pick a country from a searchable list and reports the choice to the host activity.
 * The list passed to newInstance is shown first, in onViewCreated. Meanwhile onCreateView starts a
 * background call to loadCountries(true), and its result replaces both the stored list and the
 * adapter. Search text filters whichever adapter is current. Picking a country notifies the
 * activity's CountrySelectListener and then leaves the screen.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.widget.RxTextView
import com.pelrora.mfamily.ui.adapters.CountryAdapter
import com.pelrora.mfamily.ui.adapters.CountrySelectListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.loadCountries
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.choose_country_fragment.*
import org.jetbrains.anko.support.v4.withArguments
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func0
import rx.schedulers.Schedulers

class ChooseCountryFragment : MvpCompatTitleFragment(), CountrySelectListener {

    private lateinit var countrySelectedListener: com.pelrora.mfamily.ui.callbacks.CountrySelectListener

    private lateinit var countries: ArrayList<Country>

    override fun getTitle(): String {
        return AppUtils.getResourceString(R.string.country_code_title)
    }

    override fun getToolbarConfig(): FlagsBase {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(title)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold the list under COUNTRIES_KEY, as newInstance sets it. If they are
        // missing, the null result fails the non-null cast.
        countries = arguments?.getParcelableArrayList<Country>(COUNTRIES_KEY) as ArrayList<Country>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.choose_country_fragment, container, false)
        // defer delays loadCountries until subscription, so it runs on the IO thread rather than
        // here. Errors are swallowed by the empty handler, which leaves the argument list on
        // screen.
        Observable.defer(CountriesLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(view)
                .subscribe(CountriesLoadedAction(this), Action1<Throwable> { })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must implement CountrySelectListener, or this cast throws.
        countrySelectedListener = activity as com.pelrora.mfamily.ui.callbacks.CountrySelectListener


        // The synthetic list and search views resolve through the fragment's view, so they are set
        // up here rather than in onCreateView.
        list.layoutManager = LinearLayoutManager(activity)
        list.addItemDecoration(DividerItemDecoration(activity, R.drawable.choose_country_list_divider, 0))
        list.adapter = CountryAdapter(activity, this).run {
            setCountries(countries)
            this
        }

        RxTextView.textChanges(search).bindToLifecycle(search)
                .subscribe(CountrySearchAction(this))
    }

    /**
     * The listener is told first, then this fragment is popped.
     */
    override fun onCountrySelected(country: Country) {
        countrySelectedListener.onCountrySelected(country)
        navigationHost.goBack()
    }

    private class CountriesLoader internal constructor(private val fragment: ChooseCountryFragment) : Func0<Observable<ArrayList<Country>>> {
        override fun call(): Observable<ArrayList<Country>> {
            return Observable.just(fragment.activity.loadCountries(true))
        }
    }

    private class CountriesLoadedAction internal constructor(private val fragment: ChooseCountryFragment) : Action1<ArrayList<Country>> {
        override fun call(countries: ArrayList<Country>) {
            fragment.showCountries(countries)
        }
    }

    /**
     * Both the stored list and the adapter are replaced. CountrySearchAction reads the current
     * adapter on each change, so later searches filter the new data.
     */
    private fun showCountries(countries: ArrayList<Country>) {
        this.countries = countries
        list.adapter = CountryAdapter(activity, this).run {
            setCountries(countries)
            this
        }
    }

    /**
     * The adapter is looked up on every call because showCountries may have swapped it since
     * subscription.
     */
    private class CountrySearchAction internal constructor(private val fragment: ChooseCountryFragment) : Action1<CharSequence> {
        override fun call(charSequence: CharSequence) {
            (fragment.list.adapter as CountryAdapter).filter(charSequence.toString())
        }
    }

    companion object {

        private val COUNTRIES_KEY = "countries"

        /**
         * JvmStatic lets Java callers use ChooseCountryFragment.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(countries: ArrayList<Country>): ChooseCountryFragment {
            return ChooseCountryFragment().withArguments(COUNTRIES_KEY to countries)
        }
    }
}
