/*
 * Builds the settings screen as a RecyclerView list of action rows separated by dividers. Each
 * row's click lambda calls a private companion helper that does one of three things: pushes
 * another screen through navigationHost, shows a dialog, or starts a feedback message. The map
 * mode and distance units rows are also kept in fields. This lets their choice dialogs save the
 * picked index to AppPreferences, rewrite the row subtitle and refresh the shared adapter. These
 * fields and the adapter are lateinit and set only in onCreateView, so the dialogs work only after
 * the view has been built.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.ui.adapters.SettingsAdapter
import com.pelrora.mfamily.ui.adapters.listitem.DividerItem
import com.pelrora.mfamily.ui.adapters.listitem.ListItem
import com.pelrora.mfamily.ui.adapters.listitem.TextActionItem
import com.pelrora.mfamily.ui.dialogs.DialogBuilder
import com.pelrora.mfamily.ui.fragments.InvitationsFragment
import com.pelrora.mfamily.ui.fragments.FromSourceType
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.fragments.premium.PremiumFragment
import com.pelrora.mfamily.ui.settings.MyAccountFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.StringUtils2

/**
 * Holds the adapter and the two preference rows between onCreateView, which creates them, and the
 * dialog callbacks, which change them.
 */
class SettingsFragment : MvpCompatTitleFragment() {

    /**
     * Shared by both choice dialogs, which call notifyDataSetChanged on it after editing a row's
     * subtitle.
     */
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * Points to the same object placed in the list, so changing its subtitle changes what the list
     * shows once the adapter is notified.
     */
    private lateinit var mapModeSetting: TextActionItem
    private lateinit var distanceUnitsSetting: TextActionItem

    /**
     * The helpers take the fragment as a parameter, and each row lambda passes
     * this@SettingsFragment to reach its fields, resources and navigationHost.
     */
    companion object {
        private fun openMyAccount(fragment: SettingsFragment) {
            Analytics.logFlurryEvent("my_account_button")
            fragment.navigationHost.addFragment(MyAccountFragment.newInstance(false))
        }

        private fun openManageMembers(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(ManageMembersAndCirclesFragment())
        }

        /**
         * Both lists are copied into new ArrayLists before they go to
         * InvitationsFragment.newInstance, tagged as coming from settings.
         */
        private fun openInvitations(fragment: SettingsFragment) {
            val provider = ControllersProvider.getInstance()
            val controller = provider.invitationRepository
            val branchInvitations = ArrayList(controller.removedBranchInvites)
            // The pending invitations go by their network ids, the ids the invitations screen looks up.
            val pendingCircleIds = ArrayList(controller.pendingInvitations.map { it.networkId })
                fragment.navigationHost.addFragment(InvitationsFragment.newInstance(pendingCircleIds, branchInvitations, FromSourceType.FROM_SETTINGS))
        }

        private fun openSosContacts(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(SosContactsFragment())
        }

        private fun openFacebookConnection(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(FacebookConnectionFragment.newInstance())
        }

        private fun openPremium(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(PremiumFragment.newInstance(false))
        }

        private fun openNotificationSettings(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(NotificationSettingsFragment())
        }

        /**
         * The dialog opens with the stored MAP_MODE index checked, or 0 when none is saved.
         * Picking an entry stores its index and takes the subtitle from the same map_modes array.
         * For example, choosing the second entry saves 1 and shows map_modes[1]. The callback
         * returns true so the choice is accepted.
         */
        private fun showMapModeDialog(fragment: SettingsFragment) {
            MaterialDialog.Builder(fragment.requireActivity()).title(R.string.map_mode).items(R.array.map_modes)
                    .itemsCallbackSingleChoice(AppPreferences.getInt("MAP_MODE", 0)) { _, _, index, _ ->
                        AppPreferences.setInt("MAP_MODE", index)
                        fragment.mapModeSetting.subtitle = fragment.resources.getStringArray(R.array.map_modes)[index]
                        fragment.settingsAdapter.notifyDataSetChanged()
                        true
                    }.positiveText(R.string.choose).show()
        }

        /**
         * Works like showMapModeDialog but uses the DISTANCE_UNITS key and the distance_units
         * array, so the saved index and the subtitle always come from the same list.
         */
        private fun showDistanceUnitsDialog(fragment: SettingsFragment) {
            MaterialDialog.Builder(fragment.requireActivity()).title(R.string.distance_units)
                    .items(R.array.distance_units)
                    .itemsCallbackSingleChoice(AppPreferences.getInt("DISTANCE_UNITS", 0)) { _, _, index, _ ->
                                AppPreferences.setInt("DISTANCE_UNITS", index)
                                fragment.distanceUnitsSetting.subtitle = fragment.resources.getStringArray(R.array.distance_units)[index]
                                fragment.settingsAdapter.notifyDataSetChanged()
                                        true}.positiveText(R.string.choose).show()
        }

        private fun openFaq(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(FAQFragment.newInstance(FaqStartTag.DEFAULT))
        }

        private fun openProductSurvey(fragment: SettingsFragment) {
            fragment.navigationHost.addFragment(ProductSurveyFragment())
        }

        /**
         * Passes the current user's name from the user controller to AppUtils.sendFeedback along
         * with the fragment.
         */
        private fun sendFeedback(fragment: SettingsFragment) {
            val provider = ControllersProvider.getInstance()
            val controller = provider.userController
            val user = controller.currentUser
            AppUtils.sendFeedback(fragment, user.name)
        }

        /**
         * Logs the button press before asking. Closing the dialog with the negative button does
         * nothing. The positive button logs two analytics events and then calls
         * AppUtils.logoutWithProgress on the fragment's activity.
         */
        private fun showLogOutDialog(fragment: SettingsFragment) {
            Analytics.logFlurryEvent("log_out_button")

            DialogBuilder(fragment.activity)
                .setContent(fragment.getString(R.string.are_you_sure_want_to_log_out))
                .setPositiveText(R.string.log_out)
                .setNegativeListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        // nothing to do, the dialog just closes
                    }
                })
                .setPositiveListener(View.OnClickListener {
                    Analytics.logFlurryEvent("log_out_dialog_yes_button")
                    Analytics.logEventEverywhere("logged out");
                    AppUtils.logoutWithProgress(fragment.activity);
                })
                .build().show();
        }
    }

    /**
     * The rows are added in a fixed order and that order is the on-screen order. The only state
     * read at build time is the two preference indexes, which pick the initial subtitles.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_fragment, container, false)

        Analytics.logFlurryEvent("settings_menu")

        view.findViewById<RecyclerView>(R.id.settings_list).apply {
            layoutManager = LinearLayoutManager(this@SettingsFragment.context)
            val context = this@SettingsFragment.context
            val itemsList = ArrayList<ListItem>().apply {
                add(TextActionItem(R.drawable.ic_my_account, getString(R.string.my_account), R.color.general1) { openMyAccount(this@SettingsFragment) })
                add(TextActionItem(R.drawable.ic_manage_member, getString(R.string.manage_members_and_circles), R.color.general1) {openManageMembers(this@SettingsFragment)})
                add(TextActionItem(R.drawable.ic_manage_invitation, getString(R.string.manage_invitations), R.color.general1) { openInvitations(this@SettingsFragment) })
                add(DividerItem())
                add(TextActionItem(R.drawable.ic_sos_contacts, getString(R.string.sos_contacts), R.color.general1) { openSosContacts(this@SettingsFragment) })
                add(DividerItem())
                add(TextActionItem(R.drawable.ic_facebook, getString(R.string.facebook_connection), R.color.general1) { openFacebookConnection(this@SettingsFragment) })
                add(DividerItem())
                // This title is built by StringUtils2.getStringWithCount, not by getString like
                // the other rows.
                add(TextActionItem(R.drawable.ic_premium, StringUtils2.getStringWithCount(context, R.string.premium_title),R.color.general1) { openPremium(this@SettingsFragment) })
                add(DividerItem())
                add(TextActionItem(R.drawable.ic_notifications, getString(R.string.notifications_settings), R.color.general1) { openNotificationSettings(this@SettingsFragment) })
                // The map mode and distance units rows are stored in fields before they are added,
                // so the list and the fields share the same objects. The stored index must lie
                // within the map_modes array, because it is used directly as an array index.
                mapModeSetting = TextActionItem(R.drawable.ic_map, getString(R.string.map_mode), R.color.general1, this@SettingsFragment.resources.getStringArray(R.array.map_modes)[AppPreferences.getInt("MAP_MODE", 0)]) { showMapModeDialog(this@SettingsFragment) }
                // The same index rule applies to DISTANCE_UNITS and the distance_units array.
                distanceUnitsSetting = TextActionItem(R.drawable.ic_distance, getString(R.string.distance_units),R.color.general1, this@SettingsFragment.resources.getStringArray(R.array.distance_units)[AppPreferences.getInt("DISTANCE_UNITS", 0)]) { showDistanceUnitsDialog(this@SettingsFragment) }
                add(mapModeSetting)
                add(distanceUnitsSetting)
                add(DividerItem())
                add(TextActionItem(R.drawable.ic_faq, getString(R.string.faq), R.color.general1) { openFaq(this@SettingsFragment) })
                add(TextActionItem(R.drawable.ic_wishlist, getString(R.string.wish_list_product_survey), R.color.general1) { openProductSurvey(this@SettingsFragment) })
                add(DividerItem())
                add(TextActionItem(R.drawable.ic_feedback, getString(R.string.send_feedback), R.color.general1) { sendFeedback(this@SettingsFragment) })
                add(DividerItem())
                // The log-out row passes 0 where the other rows pass a drawable, and uses general7
                // instead of general1.
                add(TextActionItem(0, getString(R.string.log_out), R.color.general7) { showLogOutDialog(this@SettingsFragment) })
            }
            // The adapter is stored in the field before being attached, so the dialog callbacks
            // can notify it later.
            settingsAdapter = SettingsAdapter(context, itemsList)
            adapter = settingsAdapter
        }

        return view
    }

    override fun getTitle(): String = AppUtils.getResourceString(R.string.settings_title)

    /**
     * A menu-type toolbar whose title comes from getTitle through the title property.
     */
    override fun getToolbarConfig(): FlagsBase = ToolbarButtonConfigBuilder()
            .setType(ToolbarButtonType.MENU)
            .setTitle(title)
            .build()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateToolbar() {
        super.updateToolbar()
    }
}
