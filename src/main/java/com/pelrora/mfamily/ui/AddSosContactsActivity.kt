/*
 * Hosts the SOS contact screens in one activity and hands all navigation to a TabFragmentManager,
 * which receives the saved bundle when the activity is recreated. On a fresh start, a boolean
 * intent extra picks the first screen: the manage-contacts list or the add-contacts form. Back
 * actions step to the previous fragment and finish the activity at the root. Activity results,
 * permission results and country picks are forwarded to the hosted fragments. Fragments rebuild
 * the toolbar through showOverlay. The activity registers itself as the manager's page listener in
 * onCreate and removes itself in onDestroy, and onPageShown hides the soft keyboard.
 */
package com.pelrora.mfamily.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener
import com.pelrora.mfamily.ui.fragments.settings.AddSosContactsFragment
import com.pelrora.mfamily.ui.fragments.settings.SosContactsFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.TitledViewHolder
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

class AddSosContactsActivity : RxAppCompatActivity(), View.OnClickListener, MainView, CountrySelectListener, PageLifecycle, TitledViewHolder {

    /**
     * Callers must not ask this activity for an icon view, because the call always throws.
     */
    override fun getIconView(): View {
        throw UnsupportedOperationException()
    }

    private lateinit var mFragmentManager: MFragmentManager
    private lateinit var toolBar: Toolbar
    /**
     * True only between onStart and onStop.
     */
    private var started = false

    override fun openScreen(type: Screen?, fragment: Fragment?) {
        mFragmentManager.showMainFragmentForce(type, fragment)
    }

    override fun onResume() {
        super.onResume()
        mFragmentManager.processPageSelected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_sos_contacts_activity)
        AppUtils.setStatusBarColor(this, R.color.status_bar)

        toolBar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolBar)

        mFragmentManager = TabFragmentManager(supportFragmentManager, savedInstanceState)
        mFragmentManager.addPageSelectedListener(this)

        // Screens are added only on a fresh launch; on recreation, savedInstanceState goes to the
        // manager instead.
        if (savedInstanceState == null) {
            intent?.extras?.let {
                if (it.getBoolean(showManageContactsExtraKey)) {
                    openScreenAnimated(Screen.MANAGE_SOS_CONTACTS, SosContactsFragment(), false)
                    // Returning here skips the default add-contacts screen below.
                    return
                }
            }

            openScreenAnimated(Screen.ADD_SOS_CONTACTS, AddSosContactsFragment(), false)
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        started = false
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragmentManager.removePageSelectedListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragmentManager.currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The manager writes its state into the bundle before super saves the fragments and views.
        mFragmentManager.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    private val currentFragmentPosition: Int
        get() = mFragmentManager.currentPosition

    /**
     * Steps back a single fragment, the same as one back press above the root.
     */
    override fun clearStack() {
        mFragmentManager.showPreviousFragment()
    }

    override fun switchScreen(type: Screen, animated: Boolean) {
        mFragmentManager.showMainFragment(type, animated)
    }

    override fun openScreenAnimated(type: Screen, fragment: Fragment, animated: Boolean) {
        mFragmentManager.showMainFragment(type, fragment, animated)
    }

    override fun selectTab(position: Int) {
        mFragmentManager.showFragmentAtPosition(position)
    }

    override fun goBack() {
        setLoading(true)
    }

    /**
     * The flag only reaches removeCurrentFragment. At position 0, or -1 when there is no fragment,
     * the activity finishes instead. goBack passes true.
     */
    override fun setLoading(cancelled: Boolean) {
        if (currentFragmentPosition > 0) {
            mFragmentManager.removeCurrentFragment(cancelled)
        } else {
            finish()
        }
    }

    override fun addFragment(fragment: Fragment) {
        addFragmentAnimated(fragment, true)
    }

    /**
     * A refresh is handled as a back press.
     */
    override fun refresh() {
        onBackPressed()
    }

    /**
     * Any parameters other than ToolbarButtonConfig are ignored. Each call inflates a fresh bar
     * and replaces all toolbar children, so the texts and listeners from an earlier call are
     * dropped.
     */
    override fun showOverlay(parameters: FlagsBase) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (parameters is ToolbarButtonConfig) {
            val navigationActionBar = inflater.inflate(R.layout.navigation_action_bar, null, false)

            val navigationIcon = navigationActionBar.findViewById(R.id.navigation_icon) as ImageView
            val navigationLayout = navigationActionBar.findViewById(R.id.navigation_layout) as ViewGroup
            val firstActionText = navigationActionBar.findViewById(R.id.first_action_text) as TextView
            val secondActionText = navigationActionBar.findViewById(R.id.second_action_text) as TextView
            val actionIcon = navigationActionBar.findViewById(R.id.action_icon) as ImageView

            // showSubtitle controls the navigation icon. With no primary listener, the activity's
            // onClick handles the tap, which acts as a back press.
            if (parameters.showSubtitle) {
                if (parameters.type == ToolbarButtonType.BACK) {
                    navigationIcon.setImageResource(R.drawable.toolbar_back)
                } else if (parameters.type == ToolbarButtonType.MENU) {
                    navigationIcon.setImageResource(R.drawable.ic_menu)
                }

                if (parameters.primaryClickListener != null) {
                    navigationLayout.setOnClickListener(parameters.primaryClickListener)
                } else {
                    navigationLayout.setOnClickListener(this)
                }
            } else {
                navigationIcon.visibility = View.GONE
            }

            // The action icon shows iconResId only when showIcon is set; its tap listener is
            // optional.
            if (parameters.showIcon) {
                actionIcon.setImageResource(parameters.iconResId)
                val tertiaryClickListener = parameters.tertiaryClickListener
                if (tertiaryClickListener != null) {
                    actionIcon.setOnClickListener(tertiaryClickListener)
                }
            } else {
                actionIcon.visibility = View.GONE
            }

            // showTitle controls the second text, which shows subtitle, while title always goes
            // into the first text.
            if (parameters.showTitle) {
                secondActionText.text = parameters.subtitle
                val secondaryClickListener = parameters.secondaryClickListener
                if (secondaryClickListener != null) {
                    secondActionText.setOnClickListener(secondaryClickListener)
                }
            } else {
                secondActionText.visibility = View.GONE
            }

            firstActionText.text = parameters.title

            navigationActionBar.setBackgroundResource(R.drawable.transparent)
            navigationIcon.setBackgroundResource(R.drawable.transparent)
            navigationLayout.setBackgroundResource(R.drawable.transparent)
            firstActionText.setBackgroundResource(R.drawable.transparent)
            actionIcon.setBackgroundResource(R.drawable.transparent)

            toolBar.removeAllViews()
            toolBar.addView(navigationActionBar)
        }
    }

    /**
     * This view exists only after showOverlay has put a bar into the toolbar. Before that, the
     * lookup gives null and the cast throws.
     */
    override fun getTitleView(): TextView = toolBar.findViewById(R.id.second_action_text) as TextView

    override fun addFragmentAnimated(fragment: Fragment, animated: Boolean) {
        mFragmentManager.addFragment(fragment, animated)
    }

    override fun onBackPressed() {
        // At the root, the platform's default back handling runs.
        if (currentFragmentPosition == 0) {
            super.onBackPressed()
        } else {
            mFragmentManager.showPreviousFragment()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the current fragment is told, and nothing is forwarded when the position is -1.
        if (this.currentFragmentPosition != -1) {
            mFragmentManager.getFragmentByIndex(currentFragmentPosition)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Every hosted fragment that implements CountrySelectListener gets the country, not only the
     * visible one. With no fragments, the range is empty and nothing is called.
     */
    override fun onCountrySelected(country: Country) {
        (0..mFragmentManager.getFragmentsCount() - 1).forEach {
            mFragmentManager.getFragmentByIndex(it)?.let {
                (it as? CountrySelectListener)?.onCountrySelected(country)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.navigation_layout -> onBackPressed()
        }
    }

    override fun onPageHidden() {
    }

    override fun onPageShown() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding the keyboard needs the window token of a focused view. If nothing has focus,
        // focusing the container supplies one, and if that also fails the method returns without
        // hiding anything.
        var focusedView = currentFocus
        if (focusedView == null) {
            findViewById<View>(R.id.container)?.requestFocus()

            focusedView = currentFocus
            if (focusedView == null)
                return
        }
        inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    companion object {
        private val showManageContactsExtraKey = "SHOW_MANAGE_CONTACTS_FRAGMENT"
        /**
         * Exposes the extra key so callers can set it to true and open the manage-contacts screen
         * first.
         */
        val isDeparture: String
            get() = showManageContactsExtraKey

        /**
         * Runs once when the class is initialized, before any instance inflates layouts, so that
         * vector drawables can be loaded from resources on older platforms.
         */
        init {
            android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
