/*
 * Shows the splash layout while a Branch session starts for the launching link, then decides which
 * activity to open. The Branch callback and a 20-second fallback timer share the timedOut flag,
 * and the first to run does the routing. The route is chosen from a deep-link screen name, an
 * invite or free-premium link, a stored removed invite, or else navigateNext, which waits for the
 * user state and picks MainActivity or SignUpActivity. Every route starts its intent through
 * startActivityDelayed on the shared handler, and most paths first clear that handler's pending
 * posts.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.constants.PromotionType;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import com.pelrora.mfamily.utils.AppLogger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Collections;

import org.json.JSONObject;

public class SplashScreenActivity extends FragmentActivity {

    static final String TAG = SplashScreenActivity.class.getSimpleName();

    InvitationRepository inviteStorage;
    CircleManager circleRepository;

    /**
     * Whichever finishes first, the Branch init callback or the fallback timer, sets this flag,
     * and the other then returns without routing. It is volatile so a write on one thread is
     * visible on another.
     */
    volatile boolean timedOut;
    /**
     * Created in onCreate, which always runs before onStart. It holds the fallback timer and every
     * delayed activity start.
     */
    Handler handler;
    /**
     * Holds the boolean returned by initSession. processInvite passes it to saveBranchInvite and
     * uses it to decide whether an invite stored earlier still opens MainActivity.
     */
    boolean sessionInitialized;

    /**
     * The repositories come from the ControllersProvider singleton when the activity object is
     * built, before onCreate.
     */
    public SplashScreenActivity() {
        inviteStorage = ControllersProvider.getInstance().getInvitationRepository();
        circleRepository = ControllersProvider.getInstance().getCircleController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        setContentView(R.layout.splash_screen);
        // A handler made with no looper argument binds to the current thread's looper, here the
        // main thread.
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.logEvent("splash_screen");

        Branch branch = Branch.getInstance();
        // One retry and a 20000 ms network timeout, matching the 20000 ms fallback scheduled
        // below.
        branch.setRetryInterval(1);
        branch.setRetryCount(1);// Number of retry attempts
        branch.setNetworkTimeout(20000);// Timeout in ms

        // initSession gets the launch intent's link data and this activity, and onInitFinished
        // does all routing for a session that answers.
        sessionInitialized = branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // If the fallback has already routed, this result is ignored; otherwise the flag
                // is claimed so the fallback does nothing.
                if (timedOut) {
                    return;
                }
                timedOut = true;
                // A deep-link screen name comes before any invite or premium handling. Each known
                // name maps to a MainActivity start action; for example, GZSosViewController gives
                // EMERGENCY. An unknown name leaves the action null, and MainActivity still
                // starts.
                if (AppUtils.hasDeeplinkScreen(referringParams)) {
                    SplashScreenActivity activity = SplashScreenActivity.this;
                    // Maps the deep-linked screen to a main screen action
                    String action;
                    switch (referringParams.optString("DEEPLINK_SCREEN_NAME")) {
                        case "InviteViewController":
                            action = "INVITE_USERS";
                            break;
                        case "GZPlacesViewController":
                            action = "SHOW_ALERTS";
                            break;
                        case "LocationHistoryController":
                            action = "MY_HISTORY_SCREEN";
                            break;
                        case "HisotryMemberChooserViewController":
                            action = "GENERAL_HISTORY_SCREEN";
                            break;
                        case "GZSosViewController":
                            action = "EMERGENCY";
                            break;
                        case "EditCircleViewController":
                            action = "OPEN_NEW_CIRCLE_CREATION";
                            break;
                        case "GZToDoListViewController":
                            action = "TODO_TASK";
                            break;
                        case "CheckInViewController":
                            action = "OPEN_CHECKIN";
                            break;
                        case "GZFriendsListViewController":
                            action = "FRIENDS";
                            break;
                        default:
                            action = null;
                            break;
                    }
                    startActivityDelayed(MainActivity.createIntent(activity, action));
                    return;
                }
                // Only a link reported as clicked, with no error, goes through the link-type
                // checks.
                if (error == null && referringParams.optBoolean("+clicked_branch_link")) {
                    String linkType = referringParams.optString("branch-link-type");
                    // && binds tighter than ||, so this reads as (empty type and a circle invite)
                    // or a type equal to the invite-to-app value. optString returns a string,
                    // never null, so equals is safe to call here.
                    if (TextUtils.isEmpty(linkType) && AppUtils.isCircleInvite(referringParams)
                            || linkType.equals(PromotionType.INVITE_TO_APP.getValue())) {
                        processInvite(referringParams);
                        return;
                    } else if (linkType.equals(PromotionType.FOR_FREE_PREMIUM.getValue())) {
                        processFreePremium(referringParams);
                        return;
                    }
                } else if (error != null) {
                    // A failed session is logged, and routing continues as if no link were
                    // present.
                    AppLogger.logNetwork("Problem to fetch invitation link %s", error);
                }
                // With no routable link, an active circle sends the user straight to navigateNext.
                // Otherwise the first removed Branch invite, if there is one, is offered in
                // MainActivity.
                circleRepository.observeActiveCircle().subscribe(activeCircle -> {
                    if (activeCircle != null) {
                        navigateNext();
                        return;

                    }
                    BranchInviteItem invite = inviteStorage.getFirstRemovedBranchInvite();
                    if (invite == null) {
                        navigateNext();
                        return;
                    }
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    CircleItem circle = circleRepository.getActiveCircle();
                    // Invite extras are added when there is no active circle or it differs from
                    // the invite's circle; otherwise MainActivity opens plainly.
                    if (circle == null || circle.getNetworkId() != invite.getCircleId()) {
                        ControllersProvider.getInstance().getNotificationCenter().onBranchInvitesReceived(Collections.singleton(invite));
                        intent.putExtra("FACEBOOK_INVITE", invite);
                        intent.putExtra("START_ACTION", "NEW_FB_INVITATION");
                        intent.putExtra("INVITATION_ID", invite.getId());
                    }
                    // Drops pending handler posts, such as the fallback timer, before this start
                    // is scheduled.
                    handler.removeCallbacksAndMessages(null);
                    startActivityDelayed(intent);
                });
            }

            // Saves an invite link and decides whether to show it, send the user to a pending
            // invitation, or route normally.
            private void processInvite(JSONObject referringParams) {
                BranchInviteItem branchInviteItem = inviteStorage.parseBranchInvite(referringParams);
                UserItem currentUserItem = ControllersProvider.getInstance().getUserController().getCurrentUser();
                // If the current user already belongs to the invited circle, no invite handling is
                // needed.
                if (currentUserItem != null && currentUserItem.getCircles().contains(branchInviteItem.getCircleId())) {
                    navigateNext();
                    return;
                }
                // A pending invitation for the same circle is opened by its own network id instead
                // of the Branch invite.
                if (inviteStorage.hasPendingInvitation(branchInviteItem.getCircleId())) {
                    InvitationItem invitation = inviteStorage.findByCircleId(branchInviteItem.getCircleId());
                    Intent newIntent = MainActivity.createIntent(SplashScreenActivity.this, "NEW_INVITATION");
                    newIntent.putExtra("INVITATION_ID", invitation.getNetworkId());
                    handler.removeCallbacksAndMessages(null);
                    startActivityDelayed(newIntent);
                    return;
                }
                // Queried before saveBranchInvite, so it tells whether this invite was stored
                // before this link was handled.
                boolean hasBranchInvite = inviteStorage.hasBranchInvite(branchInviteItem);
                BranchInviteItem invite = inviteStorage.saveBranchInvite(branchInviteItem, sessionInitialized);
                // An invite saved with the source removed is not shown, and routing goes on
                // normally.
                if (invite.getInviteSource().equals("removed")) {
                    navigateNext();
                    return;
                }
                // Set before the next check, so the tutorial flag is cleared even when the
                // already-stored case below routes normally.
                AppPreferences.setBoolean("NEED_TO_SHOW_TUTORIAL", false);
                // An invite seen before is shown again only when initSession reported the session
                // as initialized.
                if (hasBranchInvite && !sessionInitialized) {
                    navigateNext();
                    return;
                }
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                CircleItem circle = circleRepository.getActiveCircle();
                // Invite extras are added only when an active circle exists and differs from the
                // invite's circle. With no active circle, MainActivity opens without them.
                if (circle != null && circle.getNetworkId() != invite.getCircleId()) {
                    ControllersProvider.getInstance().getNotificationCenter().onBranchInvitesReceived(Collections.singleton(invite));
                    intent.putExtra("FACEBOOK_INVITE", invite);
                    intent.putExtra("START_ACTION", "NEW_FB_INVITATION");
                    intent.putExtra("INVITATION_ID", invite.getId());
                }
                handler.removeCallbacksAndMessages(null);
                startActivityDelayed(intent);
            }

            // Stores the linked user id for free-premium status only when it is positive and no
            // current user is found. For example, user-id 42 with no user stores 42, while a
            // missing id reads as -1 and stores nothing. Routing always continues through
            // navigateNext.
            private void processFreePremium(JSONObject referringParams) {
                UserManager userController = ControllersProvider.getInstance().getUserController();
                long userId = referringParams.optLong("user-id", -1L);
                if (userId > 0 && userController.findCurrentUser(true) == null) {
                    AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", userId);
                }
                navigateNext();
            }
        }, getIntent().getData(), this);
        // If Branch has not answered within 20000 ms, routing goes through navigateNext, and a
        // callback that arrives later is ignored.
        handler.postDelayed(() -> {
            if (timedOut) {
                return;
            }
            timedOut = true;
            navigateNext();
        }, 20000);
    }

    /**
     * Waits for the user controller's ready signal. True opens MainActivity with the launch link
     * as BRANCH_URI. False opens SignUpActivity with CLEAR_TOP set and every extra of the launch
     * intent copied. Both branches clear pending handler posts before scheduling the start.
     */
    final void navigateNext() {
        ControllersProvider.getInstance().getUserController().observeUserReady().subscribe(isFamily -> {
            if (isFamily) {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                intent.putExtra("BRANCH_URI", getIntent().getData());
                handler.removeCallbacksAndMessages(null);
                startActivityDelayed(intent);
                return;
            }
            Intent intent = new Intent(SplashScreenActivity.this, SignUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent());
            handler.removeCallbacksAndMessages(null);
            startActivityDelayed(intent);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SnackbarHelper.clearAll(this);
    }

    /**
     * Posts a SplashRunnable for this activity and intent to run 200 ms later. A
     * removeCallbacksAndMessages(null) made before then cancels it.
     */
    public final void startActivityDelayed(Intent intent) {
        handler.postDelayed(new SplashRunnable(this, intent), 200);
    }

    /**
     * Adds CLEAR_TOP, starts the intent, and swallows any exception from the start. It then posts
     * finish, so the splash screen closes after the start call returns either way.
     */
    final void startActivityAndFinish(Intent intent, Bundle options) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            android.support.v4.app.ActivityCompat.startActivity(this, intent, options);
        } catch (Exception e) {
            // the splash screen finishes even if the activity could not be started
        }
        handler.post(this::finish);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later reads of getIntent() in onStart and
        // navigateNext use the newest link, not the one that first launched the activity.
        setIntent(intent);
    }
}
