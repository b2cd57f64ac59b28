/*
 * Binds user card rows for a list adapter built on UserLocationAdapter; each row is inflated once
 * and keeps its views in a UserCardViewHolder tag that populateCard fills. populateCard sets the
 * owner's location-settings shortcut and then chooses a path: a premium upsell, the parent's
 * bindState, or a pending invite or pending link with a resend button. add and addAll skip user
 * ids already listed and re-sort with the stored comparator when rows were added or a listed
 * card's always-unlocked flag differs. Every bind path clears listeners through resetViews before
 * setting new ones, because rows are recycled.
 */
package com.pelrora.mfamily.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.ProgressListener2;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.map_components.PinStatus;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.ConfigBuilder;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserCardAdapter extends UserLocationAdapter {
    /**
     * Order used for every re-sort, in the constructor, add and addAll.
     */
    private Comparator<UserCard>        comparator;
    /**
     * Private and only ever set to false, so here the upsell choice depends on the card's user and
     * state alone.
     */
    private boolean                     premiumChecked;

    /**
     * Puts a row into the updating look, where only the divider stays. The invite, premium and
     * button areas are hidden and their listeners cleared, so a recycled row cannot act for an old
     * card.
     */
    @Override
    protected final void bindUpdating(UserStatusHolder holder) {
        final UserCardViewHolder fullHolder = (UserCardViewHolder) holder;
        fullHolder.divider.setVisibility(View.VISIBLE);
        fullHolder.invitationPendingLayout.setVisibility(View.GONE);
        fullHolder.premiumLayout.setVisibility(View.GONE);
        fullHolder.secondaryButton.setVisibility(View.GONE);
        fullHolder.primaryButton.setVisibility(View.GONE);
        fullHolder.actionView.setVisibility(View.GONE);
        resetViews(fullHolder);
    }

    @Override
    protected final void bindExtra(UserStatusHolder holder, UserCard card) {
        bindAddress((UserCardViewHolder) holder, card, ControllersProvider.getInstance().getLocationController().getLocationForUser(card.getUserId()));
    }

    /**
     * A card whose user id is already listed is not inserted, and the listed card stays in place.
     * A re-sort follows when the card was added or when the listed card with that id differs in
     * isAlwaysUnlocked.
     */
    @Override
    public void add(Object object) {
        UserCard card = (UserCard) object;
        boolean alreadyContain = containsUserId(card.getUserId());
        if (!alreadyContain) {
            super.add(card);
        }
        if (!alreadyContain || hasLockStateConflict(card)) {
            sort(comparator);
        }
    }

    /**
     * Scans every row, skipping nulls, and returns true when a row has the same user id but a
     * different isAlwaysUnlocked. For example, a listed user 7 with false against an incoming user
     * 7 with true gives true.
     */
    private boolean hasLockStateConflict(UserCard card) {
        for (int i = 0; i < getCount(); i++) {
            UserCard item = (UserCard) getItem(i);
            if(item != null && item.getUserId() == card.getUserId() && item.getUser().isAlwaysUnlocked() != card.getUser().isAlwaysUnlocked())
                return true;
        }
        return false;
    }

    private boolean containsUserId(long id) {
        for (int i = 0; i < getCount(); i++) {
            UserCard card = (UserCard) getItem(i);
            if (card.getUserId() == id)
                return true;
        }
        return false;
    }

    /**
     * The batch is filtered against rows already in the adapter, not against itself, so two cards
     * with one id in the same batch are both added. The conflict check stops at the first hit, and
     * the parent's addAll and the sort each run at most once. An empty or fully duplicate batch
     * with no conflict changes nothing.
     */
    @Override
    public void addAll(Collection collection) {
        List<UserCard> cards = new ArrayList<>();
        boolean hasConflict = false;
        for (Object obj : collection) {
            UserCard card = (UserCard) obj;
            if (!containsUserId(card.getUserId()))
                cards.add(card);
            if (!hasConflict) {
                hasConflict = hasLockStateConflict(card);
            }
        }
        if (!cards.isEmpty()) {
            super.addAll(cards);
        }
        if (hasConflict || !cards.isEmpty()) {
            sort(comparator);
        }
    }

    /**
     * Hides the pending-invite and premium sections and restores the divider before the parent
     * binds the buttons, since a recycled row may have shown one of those sections.
     */
    @Override
    protected final void bindActions(UserStatusHolder holder, UserCard card) {
        UserCardViewHolder myHolder = (UserCardViewHolder) holder;
        myHolder.invitationPendingLayout.setVisibility(View.GONE);
        myHolder.divider.setVisibility(View.VISIBLE);
        myHolder.premiumLayout.setVisibility(View.GONE);
        super.bindActions(myHolder, card);
    }

    /**
     * Does the same cleanup as bindActions before the parent draws the offline state.
     */
    @Override
    protected final void bindOfflineState(UserStatusHolder holder, UserCard card) {
        UserCardViewHolder castedHolder = (UserCardViewHolder) holder;
        castedHolder.invitationPendingLayout.setVisibility(View.GONE);
        castedHolder.premiumLayout.setVisibility(View.GONE);
        castedHolder.divider.setVisibility(View.VISIBLE);
        super.bindOfflineState(castedHolder, card);

    }

    /**
     * Sorts the initial list at once with the given comparator. getView inflates user_card itself
     * rather than using the -1 resource. The DialogListener becomes progressListener, whose
     * onNegativeClick the invite resend path calls, and the ProgressListener2 becomes mapHelper.
     */
    public UserCardAdapter(Activity activity, List<UserCard> users, Comparator<UserCard> comparator,
                              ResultCallback apiClient, ProgressListener2 controller, DialogListener listener) {
        super(activity, -1, users);
        this.comparator = comparator;
        sort(comparator);
        this.apiClient = apiClient;
        progressListener = listener;
        premiumChecked = false;
        this.mapHelper = controller;
    }

    public final void setLocation(LocationItem location) {
        this.location = location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCard item = (UserCard) getItem(position);
        return getCardView(item, convertView, parent);
    }

    /**
     * Inflates user_card only when no recycled view is given. The holder is built once per view,
     * first with the parent's common views through bindViews and then with the invite and premium
     * views, and is stored as the tag that populateCard reads back.
     */
    public final View getCardView(UserCard card, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.user_card, parent, false);

            UserCardViewHolder holder = new UserCardViewHolder();
            bindViews(holder, rowView);
            holder.invitationPendingLayout = rowView.findViewById(R.id.invitation_pending_layout);
            holder.invitationPendingText = (TextView) rowView.findViewById(R.id.invitation_pending);
            holder.resendInvitationButton = (Button) rowView.findViewById(R.id.resend_invitation_button);
            holder.premiumLayout = rowView.findViewById(R.id.premium_layout);
            holder.upgradeButton = (Button) rowView.findViewById(R.id.upgrade_button);
            holder.detailText = (TextView) rowView.findViewById(R.id.premium_text);
            rowView.setTag(holder);

        }
        populateCard(card, rowView);
        return rowView;
    }

    /**
     * bindOwnerAction runs for every card, upsell cards included, so the shortcut always matches
     * the current card. An upsell card stops after that. Otherwise PENDING and PENDING_LINK are
     * bound here only when bindState returns false, and any other state is left as bindState left
     * it.
     */
    public final void populateCard(final UserCard card, final View holderView) {
        UserCardViewHolder holder = (UserCardViewHolder) holderView.getTag();
        bindOwnerAction(holder, card);
        if (shouldShowPremiumUpsell(card)) {
            bindPremiumUpsell(holder, card);
            return;
        }

        if (!bindState(card, holder)) {
            switch (card.getState()) {
                case PENDING:
                    bindPendingInvite(holder, card);
                    bindUserInfo(holder, card);
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    hideProgress(holder);
                    break;
                case PENDING_LINK:
                    bindPendingLink(holder, card);
                    bindInviteLink(holder, card.getLinkInvite());
                    hideProgress(holder);
                    break;
            }
        }
    }

    /**
     * Chooses the upsell for a user who is neither always unlocked nor the owner, in any state
     * other than the two pending ones. A non-owner member with isAlwaysUnlocked false and an
     * active state gets it.
     */
    protected boolean shouldShowPremiumUpsell(UserCard card) {
        return !card.getUser().isAlwaysUnlocked() && !premiumChecked && !card.getUser().isOwner()
                && card.getState() != PinStatus.PENDING && card.getState() != PinStatus.PENDING_LINK;
    }

    /**
     * The location-settings shortcut is shown only on the owner's own card while a location
     * provider is switched off and location is permitted; otherwise the listener is cleared so a recycled row does not keep it.
     */
    private void bindOwnerAction(UserCardViewHolder holder, UserCard card) {
        if (card.getUser().isOwner() && networkManager.hasDisabledProvider() && networkManager.hasLocationPermission()) {
            holder.buttonContainer.setVisibility(View.VISIBLE);
            holder.buttonContainer.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    AppUtils.openLocationSettings(getContext());
                }
            });
        } else {
            holder.buttonContainer.setVisibility(View.GONE);
            holder.buttonContainer.setOnClickListener(null);
        }
    }

    /**
     * The label falls back from a non-empty user name, to a non-null email, to the phone number.
     * An empty name with a null email shows the phone, and an empty but non-null email is still
     * chosen over the phone.
     */
    private static void bindInviteLink(UserCardViewHolder holder, LinkInviteItem item) {
        String userName = !TextUtils.isEmpty(item.getUserName()) ? item.getUserName()
                : item.getEmail() != null ? item.getEmail() : item.getPhoneNumber();
        holder.distanceText.setText(userName);
        String photo = item.getUserPhoto() != null ? item.getUserPhoto() : "";
        ImageHelper.loadImageRequest(new ConfigBuilder().setText(photo).expand()
                .setThreshold(R.drawable.loading_placeholder_ellepse).build(), holder.avatarIcon);
        holder.progressContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the never label when the location controller has no entry for the user. Otherwise it
     * formats the stored timestamp with DateUtils.timeAgo against AppPreferences' current time in
     * seconds. It also fills the premium text shown by the upsell layout.
     */
    private void bindLocationInfo(UserCardViewHolder holder, UserCard card) {
        LocationItem item = ControllersProvider.getInstance().getLocationController().getLocationForUser(card.getUserId());
        String timeAgo = item == null ? getContext().getString(R.string.never) :
                DateUtils.timeAgo(getContext(), AppPreferences.getCurrentTimeSeconds(), item.getTimestamp());
        ImageHelper.loadUserAvatar(card.getUser(), holder.avatarIcon);
        holder.timeText.setText(timeAgo);
        holder.distanceText.setText(card.getUserNickname());
        holder.detailText.setText(StringUtils2.withOpaqueColors(
                StringUtils2.getStringWithCount(activity, R.string.premium_card_text)));
    }

    /**
     * resetViews must run before the upgrade listener is set, because it clears that button's
     * listener too.
     */
    private void bindPremiumUpsell(UserCardViewHolder holder, UserCard card) {
        holder.invitationPendingLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.premiumLayout.setVisibility(View.VISIBLE);
        holder.actionView.setVisibility(View.GONE);
        holder.lastSeenText.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.VISIBLE);
        bindLocationInfo(holder, card);
        resetViews(holder);
        holder.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showUpgradeDialog(activity,
                        StringUtils2.getStringWithCount(getContext(), R.string.need_upgrade_to_premium_dialog_text),
                        DialogButtons.DEFAULT);
            }
        });
    }

    /**
     * showPendingState clears listeners, so the resend listener is set after it. On click, the
     * cache lookup runs on DatabaseThread, and anything touching the activity or listener goes
     * back through runOnUiThread.
     */
    private void bindPendingInvite(final UserCardViewHolder holder, final UserCard card) {
        showPendingState(holder);
        holder.resendInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseThread.post(new Runnable() {
                    @Override
                    public void run() {
                        InviteCache inviteCache = ControllersProvider.getInstance().getInviteCache();
                        final List<InviteItem> invites = inviteCache.queryBy("userId", Long.valueOf(card.getUser().getUserId()), null, false);
                        if (!invites.isEmpty()) {
                            CircleManager circleController = ControllersProvider.getInstance().getCircleController();
                            InviteItem targetInvite = null;
                            CircleItem targetCircle = null;
                            // A seen card resends the invite tied to the friends circle, and an
                            // unseen one the invite tied to the active circle.
                            if (card.isSeen()) {
                                targetCircle = circleController.getFriendsCircle();
                            } else {
                                targetCircle = circleController.getActiveCircle();
                            }
                            // pick the invite sent to the matching circle, or the first one when there is no circle
                            if (targetCircle != null) {
                                for (InviteItem invite : invites) {
                                    if (invite.getCircleId() == targetCircle.getNetworkId()) {
                                        targetInvite = invite;
                                        break;
                                    }
                                }
                            } else {
                                targetInvite = invites.get(0);
                            }

                            // Null when a circle exists but no invite carries its network id; the
                            // click then does nothing.
                            if (targetInvite != null) {
                                // With both an email and a link, the app composes the email itself
                                // and asks the cache to resend with no callback. Otherwise
                                // onNegativeClick runs and the resend reports to apiClient.
                                if (!TextUtils.isEmpty(targetInvite.getEmail()) && !TextUtils.isEmpty(targetInvite.getInviteLinkUrl())) {
                                    final String message = getContext().getString(R.string.i_want_you_to_join_me_format, targetInvite.getInviteLinkUrl(),
                                            controller.getCurrentUser().getName());
                                    final String subject = getContext().getString(R.string.geozilla_email);
                                    final String email = targetInvite.getEmail();
                                    // Opening the email app and showing the snackbar touch the
                                    // activity, so they run on the UI thread; the strings are
                                    // built before the hop.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!AppUtils.sendEmail(activity,
                                                    Arrays.asList(email), subject, message)) {
                                                SnackbarHelper.showMessage(activity, getContext().getString(R.string.you_have_no_app_to_send_email), 5000,
                                                        NoticeType.ERROR);
                                            }
                                        }
                                    });
                                    inviteCache.resendInvite(String.valueOf(targetInvite.getNetworkId()), (ResultCallback) null);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressListener.onNegativeClick();
                                        }
                                    });
                                    inviteCache.resendInvite(String.valueOf(targetInvite.getNetworkId()), apiClient);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by both pending paths: it shows only the invitation block and ends with resetViews,
     * so callers set the resend listener afterwards.
     */
    private void showPendingState(UserCardViewHolder holder) {
        holder.divider.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.invitationPendingLayout.setVisibility(View.VISIBLE);
        holder.premiumLayout.setVisibility(View.GONE);
        holder.actionView.setVisibility(View.GONE);
        holder.lastSeenText.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);
        resetViews(holder);
    }

    /**
     * This click runs on the UI thread with no database lookup, because the link invite comes with
     * the card. Email takes priority over phone, and when neither is present a generic error is
     * shown.
     */
    private void bindPendingLink(final UserCardViewHolder holder, final UserCard card) {
        showPendingState(holder);
        holder.resendInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkInviteItem linkInviteItem = card.getLinkInvite();
                if (!TextUtils.isEmpty(linkInviteItem.getEmail())) {
                    Context context = v.getContext();
                    String link = linkInviteItem.getBranchLink();
                    String name = controller.getCurrentUser().getName();
                    String subject = context.getString(R.string.geozilla_email);
                    String message = context.getString(R.string.i_want_you_to_join_me_format, link, name);
                    List<String> emails = Collections.singletonList(linkInviteItem.getEmail());
                    if (!AppUtils.sendEmail(activity, emails, subject, message)) {
                        SnackbarHelper.showMessage(activity, getContext().getString(R.string.you_have_no_app_to_send_email), 5000,
                                NoticeType.ERROR);
                    }
                } else if (!TextUtils.isEmpty(linkInviteItem.getPhoneNumber())) {
                    // The SMS route starts only after queryIntentActivities finds a handler;
                    // startActivityForResult would otherwise throw for an intent nothing can
                    // handle.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    String phone = linkInviteItem.getPhoneNumber();
                    sendIntent.setData(Uri.parse("sms:" + phone));
                    sendIntent.putExtra("sms_body", activity.getString(R.string.invite_via_sms_format, linkInviteItem.getBranchLink()));

                    PackageManager packageManager = activity.getPackageManager();
                    List activities = packageManager.queryIntentActivities(sendIntent, 0);
                    if (!activities.isEmpty()) {
                        activity.startActivityForResult(sendIntent, 0);
                    } else {
                        SnackbarHelper.showMessage(activity, activity.getString(R.string.you_have_no_app_to_send_sms),
                                5000, NoticeType.ERROR);
                    }
                } else {
                    SnackbarHelper.showMessage(activity, getContext().getString(R.string.unknown_error_occurred), 5000, NoticeType.ERROR);
                }
            }
        });
    }

    /**
     * Drops the listeners of all four buttons, so a recycled row cannot act for the card it showed
     * before. The casts assume every holder here is a UserCardViewHolder, as getCardView creates.
     */
    @Override
    protected final void resetViews(UserStatusHolder holder) {
        holder.primaryButton.setOnClickListener(null);
        holder.secondaryButton.setOnClickListener(null);
        ((UserCardViewHolder)holder).resendInvitationButton.setOnClickListener(null);
        ((UserCardViewHolder)holder).upgradeButton.setOnClickListener(null);
    }

    /**
     * Fetched when the adapter is created; supplies the current user's name for invite messages.
     */
    UserManager controller = ControllersProvider.getInstance().getUserController();
    /**
     * Callback given to resendInvite on the path without an email.
     */
    ResultCallback apiClient;
}
