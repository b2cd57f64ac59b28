/*
 * Lists pending circle invitations as cards: invitations known by network id plus link invites
 * joined by circle pin, newest first. Tapping a card joins or accepts through the circle and
 * invitation controllers, which report back through the listener methods registered in onCreate
 * and removed in onDestroy. Each result hops to the UI thread, dismisses the progress dialog,
 * drops the affected cards and shows a timed dialog whose dismiss listener decides where to go
 * next. The source the screen was opened from picks the toolbar and whether leaving means going
 * back or opening MainActivity. The cards list is changed both here and through the adapter that
 * is given it.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationListener;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.StatusListener;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.InvitationsActivity;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.InvitationAdapter;
import com.pelrora.mfamily.ui.adapters.InvitationCard;
import com.pelrora.mfamily.ui.adapters.InvitationCardType;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.DeleteToolbarBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.NoDisplayedDataView;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationsFragment extends MvpCompatTitleFragment implements View.OnClickListener,
        ItemListener<InvitationItem>, SyncListener, StatusListener, InvitationListener, ResultListener2 {
    private static final String INVITATION_IDS_LIST_KEY = "INVITATION_IDS_LIST_KEY";
    private static final String BRANCH_INVITE_LIST_KEY = "BRANCH_INVITE_LIST_KEY";
    private static final String FROM = "FROM";

    private Activity activity;

    private ArrayList<Long> invitationIds;
    private ArrayList<BranchInviteItem> branchInvites = new ArrayList<>();

    private RecyclerView invitationsList;
    private NoDisplayedDataView emptyView;

    private AutoDismissDialog inProgressDialog;
    private AutoDismissDialog acceptedDialog;
    private AutoDismissDialog conflictDialog;

    private CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
    private InvitationRepository invitationManager = ControllersProvider.getInstance().getInvitationRepository();
    private UserManager userManager = ControllersProvider.getInstance().getUserController();

    private InvitationAdapter invitationsAdapter;
    private List<InvitationCard> cards = new ArrayList<>();

    private int fromSource;

    /**
     * Stores the source one lower than given, so a caller's 1 is saved as 0 and later used as an
     * index into FromSourceType.values(); a source below 1 or past the end makes onCreate throw.
     */
    public static InvitationsFragment newInstance(final ArrayList<Long> invitationNetworkIds,
                                                  final ArrayList<BranchInviteItem> branchInviteItems,
                                                  final int fromSource) {
        Bundle args = new Bundle();
        args.putSerializable(INVITATION_IDS_LIST_KEY, invitationNetworkIds);
        args.putParcelableArrayList(BRANCH_INVITE_LIST_KEY, branchInviteItems);
        args.putInt(FROM, fromSource - 1);

        InvitationsFragment fragment = new InvitationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Analytics label for the source; any other value yields an empty string.
     */
    private static String getFromLabel(int fromSource) {
        if (fromSource == FromSourceType.ON_START) {
            return "on start";
        } else if (fromSource == FromSourceType.FROM_NOTIFICATION) {
            return "from notif";
        } else if (fromSource == FromSourceType.FROM_SETTINGS) {
            return "from settings";
        }
        return "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Saved state, when present, replaces the argument lists, but the source is always read from
     * the arguments because it is not saved.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            invitationIds = (ArrayList<Long>) args.getSerializable(INVITATION_IDS_LIST_KEY);
            branchInvites = args.getParcelableArrayList(BRANCH_INVITE_LIST_KEY);
            fromSource = FromSourceType.values()[args.getInt(FROM)];
        }

        if (savedInstanceState != null) {
            invitationIds = (ArrayList<Long>) savedInstanceState.getSerializable(INVITATION_IDS_LIST_KEY);
            branchInvites = savedInstanceState.getParcelableArrayList(BRANCH_INVITE_LIST_KEY);
        }

        // Each registration here has a matching removal in onDestroy, so callbacks can arrive for
        // the whole fragment lifetime, including while no view exists.
        invitationManager.addListener(this);
        circleManager.addJoinListener(this);
        circleManager.addSyncListener(this);
        invitationManager.addSyncListener(this);
        invitationManager.addItemListener(this);
        userManager.addUserListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        invitationManager.removeListener(this);
        circleManager.removeJoinListener(this);
        circleManager.removeSyncListener(this);
        invitationManager.removeSyncListener(this);
        invitationManager.removeItemListener(this);
        userManager.removeUserListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invitations_fragment, container, false);
        final int defaultRightPadding = getResources().getDimensionPixelSize(R.dimen.default_screen_padding);

        invitationsList = (RecyclerView) view.findViewById(R.id.invitations_list);
        invitationsList.setLayoutManager(new LinearLayoutManager(getContext()));
        invitationsList.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.grey_list_divider, defaultRightPadding, defaultRightPadding));
        emptyView = (NoDisplayedDataView) view.findViewById(R.id.no_invitations);

        // Dialogs are built once per fragment instance and reused when the view is recreated.
        if (inProgressDialog == null) {
            inProgressDialog = new TimedDialogBuilder(activity)
                    .setImage(R.drawable.in_progress)
                    .setText(getString(R.string.in_progress))
                    .setInProgress(true)
                    .setAutoDismiss(false)
                    .build();
        }

        if (acceptedDialog == null) {
            acceptedDialog = new TimedDialogBuilder(activity)
                    .setImage(R.drawable.popup_check)
                    .setText(getString(R.string.invitation_accepted))
                    .setInProgress(false)
                    .setAutoDismiss(true)
                    .build();
        }

        if (conflictDialog == null) {
            conflictDialog = new TimedDialogBuilder(activity)
                    .setImage(R.drawable.popup_fail)
                    .setText(getString(R.string.invitation_accepted_conflict))
                    .setInProgress(false)
                    .setAutoDismiss(true)
                    .build();
        }

        // Cards must be loaded before the adapter is attached, since the adapter is built over the
        // same cards list.
        loadInvitations();
        invitationsList.setAdapter(getInvitationsAdapter());

        if (isSignUpFlow()) {
            navigationHost.showOverlay(getToolbarConfig());
        }

        updateEmptyView();
        return view;
    }

    /**
     * Appends to cards without clearing it, so a caller that reloads must clear the list first, as
     * showSingleInvitation does. An id missing from the local repository is requested from the
     * server with the progress dialog shown, and its card is added later by onItemsChanged. Branch
     * invites are added unfiltered, stored invitations only when active, unaccepted and addressed
     * to the current user.
     */
    private void loadInvitations() {
        List<InvitationItem> invitations = new ArrayList<>();
        for (long invitationId : invitationIds) {
            InvitationItem invitation = invitationManager.getInvitation(invitationId);
            if (invitation == null) {
                invitationManager.loadInvitation(invitationId, new Bundle());
                inProgressDialog.show();
            } else {
                invitations.add(invitation);
            }
        }

        List<InvitationItem> activeInvitations = filterActiveInvitations(invitations);
        for (BranchInviteItem invite : branchInvites) {
            cards.add(new InvitationCard(invite));
        }
        for (InvitationItem invitation : activeInvitations) {
            CircleItem circle = circleManager.getCircle(invitation.getCircleId());
            InvitationCard card = createCard(invitation, circle);
            cards.add(card);
        }
        sortCards();
    }

    /**
     * From InvitationsActivity the limit dialog's upgrade action starts MainActivity with
     * START_ACTION set to PREMIUM_INFORM; from any other host a generic upgrade dialog is shown.
     */
    private void showMaxCirclesLimitMessage() {
        if (activity instanceof InvitationsActivity) {
            String message = StringUtils2.getStringWithCount(activity, R.string.max_circles_limit_exhausted);
            AppUtils.showLimitDialog(activity, message,
                    DialogButtons.UPGRADE, () -> {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("START_ACTION", "PREMIUM_INFORM");
                        activity.startActivity(intent);
                    });
        } else {
            AppUtils.showUpgradeDialog(activity,
                    StringUtils2.getStringWithCount(activity, R.string.max_circles_limit_exhausted),
                    DialogButtons.UPGRADE);
        }
    }

    /**
     * Orders by saved time descending: for cards saved at 5 and 9 the comparator gives 9 - 5 = 4
     * for the pair (5, 9), so the card saved at 9 comes first.
     */
    private void sortCards() {
        Collections.sort(cards, (card1, card2) ->
                card2.getSavedTime() - card1.getSavedTime());
    }

    @Override
    public void onDestroyView() {
        // Dismissed so the progress dialog is not left on screen after the view is gone.
        inProgressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Keeps an invitation only if it is active, not yet accepted and addressed to the current
     * user; an accepted one, or one sent to someone else, is dropped.
     */
    private List<InvitationItem> filterActiveInvitations(List<InvitationItem> invitations) {
        List<InvitationItem> activeInvitations = new ArrayList<>();
        long userId = userManager.getCurrentUser().getNetworkId();
        for (InvitationItem invitation : invitations) {
            if ((!invitation.isActive() || invitation.isAccepted()) || invitation.getRecipientId() != userId) {
                continue;
            }
            activeInvitations.add(invitation);
        }
        if (activeInvitations.isEmpty()) {
            timber.log.Timber.d("Active invitations list is empty");
        }
        return activeInvitations;
    }

    @Nullable
    @Override
    public final String getTitle() {
        return getString(R.string.manage_invitations);
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig() {
        // The sign-up flow gets only Skip; otherwise Delete all, shown only while cards remain.
        return isSignUpFlow()
                ? new DeleteToolbarBuilder()
                .setSubtitle(getString(R.string.skip))
                .setSecondaryClickListener(this)
                .build()
                : new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setSubtitle(getString(R.string.delete_all))
                .setSecondaryClickListener(new InvitationsClickListener(this))
                .setBordered(!getInvitationsAdapter().isEmpty())
                .setTitle(getString(R.string.manage_invitations))
                .build();
    }

    /**
     * Built lazily once. When offline, the tap handler only shows a snackbar. A friends-circle
     * card joins the sender's friends circle with no limit check, while invitation and link cards
     * may join only when the user has no other circle or has premium; otherwise the limit message
     * appears.
     */
    private InvitationAdapter getInvitationsAdapter() {
        if (invitationsAdapter == null) {
            invitationsAdapter = new InvitationAdapter(getActivity(),
                    cards, card -> {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    SnackbarHelper.showNoInternet(activity);
                    return;
                }
                if (card.isFriendsCircle()) {
                    long senderId = card.getSenderId();
                    circleManager.joinFriendsCircle(senderId);
                } else if (card.getType() == InvitationCardType.INVITATION) {
                    PurchaseManager settingsController = ControllersProvider.getInstance().getSettingsController();
                    boolean canJoinCircle = circleManager.isAlone() || settingsController.hasPremium();
                    if (!canJoinCircle) {
                        showMaxCirclesLimitMessage();
                    } else {
                        inProgressDialog.show();
                        // Accepts by the card's network id; onAccepted and onDeclined later look
                        // the card up by that same id.
                        invitationManager.acceptInvite2(String.valueOf(card.getNetworkId()));
                    }
                } else {
                    PurchaseManager settingsController = ControllersProvider.getInstance().getSettingsController();
                    boolean canJoinCircle = circleManager.isAlone() || settingsController.hasPremium();
                    if (!canJoinCircle) {
                        showMaxCirclesLimitMessage();
                    } else {
                        inProgressDialog.show();
                        // The stored pin is a string, so a non-numeric pin throws
                        // NumberFormatException here; onFlag and onStatus later find this card by
                        // the pin in string form.
                        int pin = Integer.valueOf(card.getBranchInvite().getCirclePin());
                        circleManager.joinCircle(pin, false, true);
                    }
                }
            });
        }
        return invitationsAdapter;
    }

    /**
     * Friends-circle cards list no members. A sender not yet stored locally is requested from the
     * server and the card is built with a null sender; onLoaded fills it in when the user state
     * arrives.
     */
    private InvitationCard createCard(InvitationItem invitation, CircleItem circle) {
        List<UserItem> usersInvolved;
        if (circle.isFriendsCircle()) {
            usersInvolved = Collections.emptyList();
        } else {
            usersInvolved = userManager.findUsers(circle.getUsersIds());
        }
        UserItem sender = userManager.getUserById(invitation.getSenderId());
        if (sender == null) {
            userManager.loadUserFromServer(invitation.getSenderId());
        }
        return new InvitationCard(circle, usersInvolved, sender, invitation);
    }

    @Override
    public void onClick(View v) {
        // Only a view with id second_action opens MainActivity; the sign-up toolbar sets this
        // fragment as its secondary (Skip) listener.
        if (v.getId() == R.id.second_action) {
            openMainActivity();
        }
    }

    /**
     * Clears activities above an existing MainActivity, tells it whether this was the sign-up
     * flow, and finishes the host activity.
     */
    private void openMainActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FROM_SIGN_IN_UP", isSignUpFlow());
        startActivity(intent);
        activity.finish();
    }


//    INVITATIONS RESULTS
    @Override
    public final void onAccepted(final String invitationId) {
        activity.runOnUiThread(() -> {
            inProgressDialog.dismiss();

            InvitationAdapter adapter = getInvitationsAdapter();
            // The id arrives as a string and is parsed to match the cards' long network ids; a
            // non-numeric id throws NumberFormatException.
            InvitationCard card = adapter.findCard(Long.parseLong(invitationId));
            if (card != null) {
                card.setSelected(true);
                adapter.removeCard(card);
            }

            CircleItem circleAccepted = null;
            boolean isFriendsCircle = false;
            if (card != null) {
                circleAccepted = card.getCircle();
                if (circleAccepted != null) {
                    Analytics.logCircleInviteAccepted(circleAccepted);
                    isFriendsCircle = circleAccepted.isFriendsCircle();
                    // Other cards for the same circle, matched by the circle's network id, are
                    // also marked selected.
                    List<InvitationCard> cardsToRemove = adapter.findCardsByNetworkId(circleAccepted.getNetworkId());
                    if (!cardsToRemove.isEmpty()) {
                        for (InvitationCard cardToRemove : cardsToRemove) {
                            cardToRemove.setSelected(true);
                            adapter.removeCard(card);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
            final Map<String, String> params = new HashMap<>();
            params.put("From where", getFromLabel(fromSource));
            params.put("Invite created", "other circles");
            Localytics.tagEvent("accepted invite", params);
            final boolean finalIsFriendsCircle = isFriendsCircle;
            // Navigation waits until the accepted dialog is dismissed; the listener carries the
            // adapter and whether a friends circle was joined.
            acceptedDialog.setOnDismissListener(new InvitationsDismissListener(this, adapter, finalIsFriendsCircle));
            acceptedDialog.show();
        });
    }

    /**
     * Acts only when the adapter reports every card accepted: the sign-up flow opens MainActivity,
     * otherwise the friends or family screen is shown depending on the circle joined.
     */
    final void navigateAfterAccept(InvitationAdapter adapter, boolean isFriendsCircle) {
        if (adapter.areAllAccepted()) {
            if (isSignUpFlow()) {
                openMainActivity();
            } else {
                Screen navigateTo = isFriendsCircle ? Screen.FRIENDS : Screen.MY_FAMILY;
                navigationHost.switchScreen(navigateTo, true);
            }
        }
    }

    /**
     * The card is unmarked and removed, then the conflict dialog is shown and its dismiss listener
     * takes over.
     */
    @Override
    public final void onDeclined(final String invitationNetworkId) {
        activity.runOnUiThread(() -> {
            inProgressDialog.dismiss();

            InvitationAdapter adapter = getInvitationsAdapter();
            InvitationCard card = adapter.findCard(Long.parseLong(invitationNetworkId));
            if (card != null) {
                card.setSelected(false);
                adapter.removeCard(card);
                adapter.notifyDataSetChanged();
            }
            conflictDialog.setOnDismissListener(new InvitationsQuitDismissListener(this));
            conflictDialog.show();
        });
    }

    /**
     * When no cards remain, screens opened from a notification or settings go back, and any other
     * source opens MainActivity.
     */
    final void finishIfEmpty() {
        if (getInvitationsAdapter().isEmpty()) {
            if (fromSource == FromSourceType.FROM_NOTIFICATION || fromSource == FromSourceType.FROM_SETTINGS) {
                navigationHost.goBack();
            } else {
                openMainActivity();
            }
        }
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        activity.runOnUiThread(() -> {
            if (isVisible()) {
                inProgressDialog.dismiss();
                // The circle controller reports a lost connection here too (notifyEmpty).
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    SnackbarHelper.showNoInternet(activity);
                }
            }
        });
    }

    @Override
    public final void onError(final int responseCode, String errorMessage, Bundle b) {
        // Checked before hopping to the UI thread, so an error for a screen that is not the
        // selected page is dropped without dismissing the progress dialog.
        if (!isPageSelected()) return;
        activity.runOnUiThread(() -> {
            inProgressDialog.dismiss();

            // A -1 response code shows no message; 404 means the circle being joined was deleted,
            // and any other code is shown as a conflict.
            if (!isAdded() || responseCode == -1) return;
            final int res = responseCode == 404
                    ? R.string.circle_you_join_deleted
                    : R.string.invitation_accepted_conflict;
            SnackbarHelper.showError(getActivity(), res);
        });
    }

    @Override
    public final void onItemsChanged(final List<InvitationItem> invitations, Bundle b) {
        activity.runOnUiThread(() -> {
            inProgressDialog.dismiss();

            // Read before any card changes so the screen can tell that this update emptied a list
            // that had cards.
            final boolean wereEmptyBefore = getInvitationsAdapter().isEmpty();

            List<InvitationItem> inactiveInvitations = new ArrayList<>();
            long userId = userManager.getCurrentUser().getNetworkId();
            for (InvitationItem invitation : invitations) {
                // The inverse of filterActiveInvitations for the current user: keeps invitations
                // to this user that are inactive or already accepted, and their cards are dropped
                // below.
                if ((invitation.isActive() && !invitation.isAccepted()) || invitation.getRecipientId() != userId) {
                    continue;
                }
                inactiveInvitations.add(invitation);
            }
            if (inactiveInvitations.isEmpty()) {
                timber.log.Timber.d("Not active invitations list is empty");
            }

            List<InvitationCard> removedCards = new ArrayList<>();
            for (InvitationItem invitation : inactiveInvitations) {
                for (InvitationCard card : cards) {
                    if (card.getNetworkId() == invitation.getNetworkId()) {
                        removedCards.add(card);
                    }
                }
            }
            cards.removeAll(removedCards);

            // A notification-opened screen shows just its own invitations, so only those are
            // added.
            if (fromSource != FromSourceType.FROM_NOTIFICATION) {
                addNewInvitations(invitations);
            } else {
                List<InvitationItem> ownInvitations = new ArrayList<>();
                for (InvitationItem invitation : invitations) {
                    // Boxed as Long so contains compares equal to the Long values held in
                    // invitationIds.
                    if (invitationIds.contains(Long.valueOf(invitation.getNetworkId()))) {
                        ownInvitations.add(invitation);
                    }
                }
                addNewInvitations(ownInvitations);
            }

            // Leaving here skips the refresh below. For example, a single card whose invitation
            // now arrives inactive is removed, the list goes from one card to none, and the screen
            // shows the circle-deleted snackbar and leaves.
            if (getInvitationsAdapter().isEmpty() && !wereEmptyBefore) {
                SnackbarHelper.showCircleDeleted(activity);
                if (fromSource == FromSourceType.FROM_NOTIFICATION || fromSource == FromSourceType.FROM_SETTINGS) {
                    navigationHost.goBack();
                } else {
                    openMainActivity();
                }
                return;
            }
            getInvitationsAdapter().notifyDataSetChanged();
            refreshToolbar();
            updateEmptyView();
        });
    }

    private void updateEmptyView() {
        if (getInvitationsAdapter().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds cards only for active invitations to the current user whose network id has no card yet,
     * so a repeated update does not duplicate cards; the list is re-sorted afterwards.
     */
    private void addNewInvitations(final List<InvitationItem> invitations) {
        final List<InvitationItem> activeInvitations = filterActiveInvitations(invitations);
        for (InvitationItem invitation : activeInvitations) {
            boolean isAlreadyCreated = false;
            for (InvitationCard card : cards) {
                if (card.getNetworkId() == invitation.getNetworkId()) {
                    isAlreadyCreated = true;
                    break;
                }
            }
            if (isAlreadyCreated) {
                continue;
            }
            CircleItem circle = circleManager.getCircle(invitation.getCircleId());
            // An invitation whose circle is not stored yet gets its card with a later change.
            if (circle == null) {
                continue;
            }
            InvitationCard card = createCard(invitation, circle);
            cards.add(card);
        }
        sortCards();
    }

    @Override
    public final void onFlag(final int circlePin, boolean isRegistration) {
        // Skipped when the host is gone or finishing, so no dialog is shown on a closing activity;
        // after the accepted dialog closes, its listener receives the pin.
        activity.runOnUiThread(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                inProgressDialog.dismiss();
                acceptedDialog.setOnDismissListener(new InvitationsPositionDismissListener(this, circlePin));
                acceptedDialog.show();
            }
        });
    }

    /**
     * The invite source for analytics comes from the first link invite whose pin string matches;
     * with no match the Invite created parameter is left out. Cards are matched by the pin as a
     * string, for example pin 1234 as "1234". When every card is accepted, sign-up opens
     * MainActivity and any other source goes to the family screen.
     */
    final void acceptInvitationByPin(final int circlePin) {
        String inviteSource = "";
        String circlePinStr = String.valueOf(circlePin);
        for (BranchInviteItem invite : branchInvites) {
            if (circlePinStr.equals(invite.getCirclePin())) {
                inviteSource = invite.getInviteSource();
                break;
            }
        }

        InvitationAdapter adapter = getInvitationsAdapter();
        List<InvitationCard> cardsToRemove = adapter.findCardsByPin(circlePinStr);
        adapter.removeCards(cardsToRemove);
        adapter.notifyDataSetChanged();

        final Map<String, String> params = new HashMap<>();
        params.put("From where", getFromLabel(fromSource));
        if (!TextUtils.isEmpty(inviteSource)) {
            params.put("Invite created", inviteSource);
        }
        CircleItem circleAccepted = circleManager.findCircleByPin(circlePin);
        Analytics.logCircleInviteAccepted(circleAccepted);

        Localytics.tagEvent("accepted invite", params);
        if (adapter.areAllAccepted()) {
            if (isSignUpFlow()) {
                openMainActivity();
            } else {
                navigationHost.switchScreen(Screen.MY_FAMILY, true);
            }
        }
    }

    @Override
    public final void onStatus(final int responseCode, final String circleName, final boolean circlesAvailable) {
        activity.runOnUiThread(() -> {
            inProgressDialog.dismiss();

            // The response code is used as the circle pin to find the cards to drop.
            String circlePin = String.valueOf(responseCode);
            InvitationAdapter adapter = getInvitationsAdapter();
            List<InvitationCard> cardsToRemove = adapter.findCardsByPin(circlePin);
            adapter.removeCards(cardsToRemove);
            adapter.notifyDataSetChanged();

            conflictDialog.setOnDismissListener(new InvitationsAdapterDismissListener(this, adapter));
            conflictDialog.show();
        });
    }

    /**
     * Same all-accepted check as navigateAfterAccept, but outside sign-up it goes back instead of
     * switching screens.
     */
    final void navigateWhenEmpty(InvitationAdapter adapter) {
        if (adapter.areAllAccepted()) {
            if (isSignUpFlow()) {
                openMainActivity();
            } else {
                navigationHost.goBack();
            }
        }
    }

    @Override
    public final void onSyncFinished(Bundle b) {
    }

    @Override
    public final void onLoaded(Map<Long, UserState> map) {
        // Posted to the handler so cards are changed on its thread. Only invitation cards take the
        // sender's user from the map, keyed by sender id, and the adapter is refreshed only if at
        // least one card changed.
        handler.post(() -> {
            boolean anyPhotosToUpdate = false;
            for (InvitationCard card : cards) {
                if (card.getType() == InvitationCardType.INVITATION) {
                    UserState userState = map.get(card.getSenderId());
                    if (userState != null) {
                        card.setUser(userState.user);
                        anyPhotosToUpdate = true;
                    }
                }
            }
            if (anyPhotosToUpdate) {
                getInvitationsAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putSerializable(INVITATION_IDS_LIST_KEY, invitationIds);
        outState.putParcelableArrayList(BRANCH_INVITE_LIST_KEY, branchInvites);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResult(final String result, final Bundle b) {
    }

    public final int getFromSource() {
        return fromSource;
    }

    /**
     * ON_START counts as the sign-up flow, which gets the Skip toolbar and exits to MainActivity.
     */
    private boolean isSignUpFlow() {
        return fromSource == FromSourceType.ON_START;
    }

    /**
     * Replaces the screen's content with one invitation: link invites are dropped and cards are
     * cleared first because loadInvitations only appends. It uses invitationsList, so the view
     * must already exist.
     */
    public final void showSingleInvitation(final long invitationNetworkId) {
        invitationIds = new ArrayList<>();
        invitationIds.add(invitationNetworkId);
        branchInvites = new ArrayList<>();
        cards.clear();
        loadInvitations();
        invitationsList.setAdapter(getInvitationsAdapter());
    }

    /**
     * Clears all stored invites and the adapter's cards, then refreshes the toolbar, whose Delete
     * all border is off once the adapter is empty, and shows the empty view.
     */
    final void reloadData() {
        ControllersProvider.getInstance();
        InvitationRepository.clearAllInvites();
        getInvitationsAdapter().clearCards();
        refreshToolbar();
        updateEmptyView();
    }
}
