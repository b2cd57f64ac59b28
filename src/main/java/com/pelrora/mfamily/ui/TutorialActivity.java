/*
 * Runs an eight-page onboarding pager whose scroll offset drives cross-fading full-screen
 * backgrounds and slides, fades or shrinks several overlay views laid over the pages. The activity
 * lays out the screen, reads the launch extra, loads colors and sizes into static fields, and then
 * wires the pager listener, which reads those fields on every scroll. The listener, the page
 * indicator and the eight-entry color arrays all share one page index. In onStart a Branch session
 * is opened, and a clicked referral link can store an invite or a user id for free premium.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.constants.PromotionType;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.ui.fragments.tutorial.EighthTutorialFragment;
import com.pelrora.mfamily.ui.fragments.tutorial.ThirdTutorialFragment;
import com.pelrora.mfamily.ui.fragments.tutorial.TutorialPagerAdapter;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.PageIndicator;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Collections;

import org.json.JSONObject;

public class TutorialActivity extends FragmentActivity
{

    static final String TAG = TutorialActivity.class.getSimpleName();

    /**
     * The count of background pages; the background view array and both indicator color arrays
     * must each have this many entries, because the page index is used directly on all three.
     */
    private static int backgroundCount = 8;
    static int[] indicatorBackgroundColors = new int[backgroundCount];
    static int[] indicatorColors;
    /**
     * Measured size of the step 1 bubble, cached only while still zero; being static, a value
     * measured once is reused by later instances of the activity.
     */
    static int bubbleHeight;
    static int bubbleWidth;
    /**
     * Top offset of the device on the last page, fetched lazily from its fragment; zero means not
     * known yet, and the fetch is tried again on each scroll.
     */
    static int eighthStepOffset;
    /**
     * Stored negated from the dimension, so it is a negative translation that shifts the hand up
     * by the margin.
     */
    static int handBottomMargin;
    static int step3DeviceHeight;
    static int step8DeviceHeight;
    static int thirdStepOffset;
    boolean branchSessionStarted;
    TypedArray backgroundImages;
    ImageView[] backgroundViews;
    PageIndicator pageIndicator;
    TutorialPagerAdapter pagerAdapter;
    private ViewPager pager;
    private boolean runFromSettings;
    View step1Bubble;
    View step3Device;
    View step5Bubble;
    View step5Device;
    View step5Hand;

    /**
     * Only allocates the slots; initViews fills them after the content view exists.
     */
    public TutorialActivity(){
        backgroundViews = new ImageView[backgroundCount];
    }

    private void initViews(){
        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        step1Bubble = findViewById(R.id.step_1_bubble);
        step3Device = findViewById(R.id.step_3_device);
        step5Hand = findViewById(R.id.step_5_hand);
        step5Bubble = findViewById(R.id.step_5_bubble);
        step5Device = findViewById(R.id.step_5_device);
        // The bubble has no size until its first layout pass, so the size is read in a one-shot
        // listener that removes itself after running.
        ViewTreeObserver viewTreeObserver = step1Bubble.getViewTreeObserver();
        // Remember the bubble's full size once it has been laid out
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Older platforms only offer the deprecated removal method; newer ones offer the
                // renamed one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    //noinspection deprecation
                    step1Bubble.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    step1Bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (bubbleWidth == 0){
                    bubbleWidth = step1Bubble.getWidth();
                }
                if (bubbleHeight == 0) {
                    bubbleHeight = step1Bubble.getHeight();
                }
            }
        });
        final ImageView background_1 = (ImageView) findViewById(R.id.background_1);
        final ImageView background_2 = (ImageView) findViewById(R.id.background_2);
        final ImageView background_3 = (ImageView) findViewById(R.id.background_3);
        final ImageView background_4 = (ImageView) findViewById(R.id.background_4);
        final ImageView background_5 = (ImageView) findViewById(R.id.background_5);
        final ImageView background_6 = (ImageView) findViewById(R.id.background_6);
        final ImageView background_7 = (ImageView) findViewById(R.id.background_7);
        final ImageView background_8 = (ImageView) findViewById(R.id.background_8);
        backgroundViews[0] = background_1;
        backgroundViews[1] = background_2;
        backgroundViews[2] = background_3;
        backgroundViews[3] = background_4;
        backgroundViews[4] = background_5;
        backgroundViews[5] = background_6;
        backgroundViews[6] = background_7;
        backgroundViews[7] = background_8;
        // Only the first background starts opaque, so page 0 shows one image before any scroll has
        // happened.
        background_1.setAlpha(1.0f);
        for (int i = 1; i < backgroundViews.length; i++){
            backgroundViews[i].setAlpha(0.0f);
        }
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // One page is kept alive on each side of the current one, which lets the scroll code below
        // ask for the neighbouring fragment's device offset.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                // Shrinks the bubble as page 0 scrolls away. It is skipped until the layout
                // listener has measured the bubble, because scaling a zero size would collapse it.
                if ((pos == 0) && (bubbleWidth != 0)) {
                    setBubbleSize(posOffset);
                }
                if ((pos == 1) || (pos == 2)) {
                    // getFragment(2) must be a ThirdTutorialFragment for this cast to hold.
                    if (thirdStepOffset == 0) {
                        thirdStepOffset = ((ThirdTutorialFragment) pagerAdapter.getFragment(2)).getDeviceOffset();
                    }
                    if (thirdStepOffset != 0) {
                        Point screenSize = DeviceUtils.getScreenSize(TutorialActivity.this);
                        // The device may rise only as far as the space below its offset, capped at
                        // the dimension height. Say the screen is 1920 px, the offset is 400 px
                        // and the cap is 1000 px: 1520 is capped to 1000.
                        int deviceHeight = screenSize.y - thirdStepOffset;
                        if (deviceHeight > step3DeviceHeight) {
                            deviceHeight = step3DeviceHeight;
                        }
                        int step3DevicePosY;
                        // Between pages 1 and 2 the device rises as the offset grows; between
                        // pages 2 and 3 it sinks back. With the numbers above and an offset of
                        // 0.5, both cases give y = 1920 - 500 = 1420.
                        if (pos == 1) {
                            step3DevicePosY = (int) (screenSize.y - deviceHeight * posOffset);
                        } else {
                            step3DevicePosY = (int) (screenSize.y - deviceHeight * (1.0f - posOffset));
                        }
                        step3Device.setY(step3DevicePosY);
                    }
                }
                if ((pos == 3) || (pos == 4)) {
                    int handOffsetY;
                    float handOffsetAlpha;
                    // From page 3 to 4 the hand fades in and drops from the raised margin to its
                    // rest position; from page 4 to 5 the same path runs in reverse.
                    if (pos == 3){
                        handOffsetY = (int) (handBottomMargin * (1.0f - posOffset));
                        handOffsetAlpha = posOffset;
                    } else {
                        handOffsetY = (int) (handBottomMargin * posOffset);
                        handOffsetAlpha = 1.0f - posOffset;
                    }
                    step5Hand.setTranslationY(handOffsetY);
                    step5Hand.setAlpha(handOffsetAlpha);
                }
                if (pos == 6) {
                    if (eighthStepOffset == 0) {
                        // getFragment(7) must be an EighthTutorialFragment for this cast to hold.
                        eighthStepOffset = ((EighthTutorialFragment) pagerAdapter.getFragment(7)).getDeviceOffset();
                    }
                    if (eighthStepOffset != 0) {
                        moveEighthStepViews(posOffset);
                    }
                }
                if (pos >= 0) {
                    // Cross-fade between the current background and the next one. At position 2
                    // with offset 0.25, background 3 has alpha 0.75 and background 4 has alpha
                    // 0.25.
                    backgroundViews[pos].setAlpha(1.0f - posOffset);
                }
                // On the last page there is no next background, so this guard keeps the index
                // inside the array.
                if (pos + 1 < backgroundViews.length) {
                    backgroundViews[(pos + 1)].setAlpha(posOffset);
                }
            }

            // Slides the device and its bubble up from the bottom of the screen
            private void moveEighthStepViews(float offset){
                Point screenSize = DeviceUtils.getScreenSize(TutorialActivity.this);
                // The height is capped the same way as on step 3, as the space below the offset,
                // limited to the step 8 dimension.
                int eighthStepDeviceHeight = screenSize.y - eighthStepOffset;
                if (eighthStepDeviceHeight > step8DeviceHeight) {
                    eighthStepDeviceHeight = step8DeviceHeight;
                }
                int y = (int) (screenSize.y - eighthStepDeviceHeight * offset);
                step5Device.setY(y);
                // The bubble's target is the device's vertical middle. At offset 0 it sits at the
                // screen bottom, and as the offset nears 1 it moves linearly to that target.
                y = eighthStepOffset + eighthStepDeviceHeight / 2;
                y = (int) (y + (screenSize.y - y) * (1.0f - offset));
                step5Bubble.setY(y);
            }

            private void setBubbleSize(float offset){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) step1Bubble.getLayoutParams();
                // The size falls linearly with the offset, so an offset of 0.5 gives half the
                // measured width and height, and 1.0 gives zero.
                layoutParams.width = (int) (bubbleWidth * (1.0f - offset));
                layoutParams.height = (int) (bubbleHeight * (1.0f - offset));
                step1Bubble.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Only the selected page and its two neighbours keep a visible, loaded background.
                // Others drop their drawable and are hidden, so selecting page 4 keeps backgrounds
                // 3 to 5.
                for (int i = 0; i < backgroundViews.length; i++) {
                    if ((i >= pos - 1) && (i <= pos + 1)) {
                        backgroundViews[i].setVisibility(View.VISIBLE);
                        if (backgroundViews[i].getDrawable() == null) {
                            // A background is loaded only when it has no drawable yet. Its
                            // resource comes from the typed array at the same index, with
                            // step_1_image used when an entry has no resource id.
                            ImageHelper.getImageLoader().load(backgroundImages.getResourceId(i, R.drawable.step_1_image))
                                    .into(backgroundViews[i]);
                        }
                    } else {
                        backgroundViews[i].setImageDrawable(null);
                        backgroundViews[i].setVisibility(View.GONE);
                    }
                }
                int visibility;
                // Each overlay shows only on the pages where the scroll code animates it: the
                // bubble on 0 and 1, the step 3 device on 1 to 3, the hand on 3 to 5, and the last
                // device and bubble on 6 and 7.
                visibility = (pos == 0) || (pos == 1) ? View.VISIBLE : View.GONE;
                step1Bubble.setVisibility(visibility);
                (step3Device).setVisibility(pos > 0 && pos <= 3 ? View.VISIBLE : View.GONE);
                (step5Hand).setVisibility(pos >= 3 && pos <= 5 ? View.VISIBLE : View.GONE);
                (step5Bubble).setVisibility(pos < 6 ? View.GONE : View.VISIBLE);
                (step5Device).setVisibility(pos >= 6 ? View.VISIBLE : View.GONE);
                // Reaching page 1 by selection rather than by scroll would otherwise leave the
                // bubble at its last scrolled size, so it is set straight to zero.
                if (pos == 1) {
                    setBubbleSize(1.0f);
                }
                if (pos == 7) {
                    // An offset just below 1 puts the last page's device and bubble at their
                    // settled places when that page is reached without a scroll.
                    moveEighthStepViews(0.9999999f);
                }
                // These arrays are indexed by page, so they must be filled by initResources before
                // any page is selected.
                pageIndicator.setIndicatorColor(indicatorColors[pos]);
                pageIndicator.setIndicatorBackgroundColor(indicatorBackgroundColors[pos]);
                pageIndicator.setCurrentPage(pos);
            }
        });
    }

    /**
     * This must run before initViews, because the pager listener reads these static colors and
     * sizes as soon as paging starts.
     */
    private void initResources() {
        try {
            // A missing array is only logged, and the method goes on to load the colors and sizes.
            backgroundImages = getResources().obtainTypedArray(R.array.tutorial_background_images);
        } catch (Resources.NotFoundException e) {
            CrashLogger.logDebugError(TAG, e);
        }
        Resources resources = getResources();
        int primaryColor = resources.getColor(R.color.colorPrimary);
        int primaryLightColor = resources.getColor(R.color.colorPrimaryLight);
        int indicatorPrimaryColor = resources.getColor(R.color.colorPrimary);
        int grey = resources.getColor(R.color.general3Dark);
        // The indicator uses the primary color on a grey track on pages 0, 2, 6 and 7, and on a
        // light primary track on the other pages.
        indicatorColors = new int[]{indicatorPrimaryColor, primaryColor, indicatorPrimaryColor, primaryColor, primaryColor, primaryColor, indicatorPrimaryColor, indicatorPrimaryColor};
        indicatorBackgroundColors = new int[]{grey, primaryLightColor, grey, primaryLightColor, primaryLightColor, primaryLightColor, grey, grey};
        handBottomMargin = -resources.getDimensionPixelOffset(R.dimen.step_5_hand_bottom_margin);
        step3DeviceHeight = resources.getDimensionPixelOffset(R.dimen.step_3_device_height);
        step8DeviceHeight = resources.getDimensionPixelOffset(R.dimen.step_8_device_height);
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        runFromSettings = intent.getBooleanExtra("RUN_FROM_SETTINGS", false);
        // A normal launch clears the show-tutorial flag at once, so the tutorial is not shown
        // again even if it is left unfinished; a launch from settings leaves the flag as it is.
        if (!runFromSettings) {
            AppPreferences.setBoolean("NEED_TO_SHOW_TUTORIAL", false);
        }
    }

    /**
     * The order matters: the layout must exist before any view lookup, and resources must be
     * loaded before the views and pager listener use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        getIntentExtra();
        initResources();
        initViews();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        // Back steps to the previous page; only on the first page does it leave the activity.
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == 0) {
            super.onBackPressed();
        } else {
            this.pager.setCurrentItem(currentItem - 1);
        }
    }

    public final void finishTutorial() {
        // A launch from settings returns to the screen that opened the tutorial; otherwise
        // MainActivity is started before this activity closes.
        if (runFromSettings) {
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    protected void onStart() {
        super.onStart();
        Branch branchInstance = Branch.getInstance();
        // Session setup retries up to five times, 3000 ms apart, with a 3000 ms network timeout.
        branchInstance.setRetryInterval(3000);
        branchInstance.setRetryCount(5);
        branchInstance.setNetworkTimeout(3000);
        // The boolean returned by initSession is kept and later passed to saveBranchInvite along
        // with each parsed invite.
        branchSessionStarted = branchInstance.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                new StringBuilder("error = ").append(error);
                CrashLogger.logDebug(TAG);
                new StringBuilder("referringParams = ").append(referringParams);
                CrashLogger.logDebug(TAG);
                // Only a successful session opened from a clicked link is handled, and such a link
                // also clears the show-tutorial flag.
                if ((error == null) && (referringParams.optBoolean("+clicked_branch_link"))) {
                    AppPreferences.setBoolean("NEED_TO_SHOW_TUTORIAL", false);
                    String branchLinkTypeString = referringParams.optString("branch-link-type");
                    CrashLogger.logDebug(TAG);
                    // A link without a type still counts as an invite when AppUtils recognises
                    // its parameters. A missing type is the empty string, so the equals calls
                    // cannot throw.
                    if (((TextUtils.isEmpty(branchLinkTypeString)) && (AppUtils.isCircleInvite(referringParams))) || (branchLinkTypeString.equals(PromotionType.INVITE_TO_APP.getValue()))) {
                        InvitationRepository facebookInviteStorage = ControllersProvider.getInstance().getInvitationRepository();
                        BranchInviteItem facebookInvite = facebookInviteStorage.parseBranchInvite(referringParams);
                        new StringBuilder("facebookInvite = ").append(facebookInvite);
                        CrashLogger.logDebug(TAG);
                        facebookInvite = facebookInviteStorage.saveBranchInvite(facebookInvite, branchSessionStarted);
                        new StringBuilder("saved facebookInvite = ").append(facebookInvite);
                        CrashLogger.logDebug(TAG);
                        new StringBuilder("facebookInvite source = ").append(facebookInvite.getInviteSource());
                        CrashLogger.logDebug(TAG);
                        // An invite whose saved source is "removed" is stored but not forwarded to
                        // the notification center.
                        if (!facebookInvite.getInviteSource().equals("removed")) {
                            ControllersProvider.getInstance().getNotificationCenter().onBranchInvitesReceived(Collections.singleton(facebookInvite));
                        }
                    } else if (branchLinkTypeString.equals(PromotionType.FOR_FREE_PREMIUM.getValue())) {
                        UserManager userManager = ControllersProvider.getInstance().getUserController();
                        // A missing user id reads as -1, so the check below ignores it; the id is
                        // stored only when it is positive and no current user is found.
                        long userId = referringParams.optLong("user-id", -1L);
                        CrashLogger.logDebug(TAG);
                        if ((userId > 0L) && (userManager.findCurrentUser(true) == null)) {
                            CrashLogger.logDebug(TAG);
                            AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", userId);
                        }
                    }
                }
            }
        }, (Uri) getIntent().getParcelableExtra("BRANCH_URI"), this);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
        // Snackbars shown by this activity are cleared whenever it leaves the foreground.
        SnackbarHelper.clearAll(this);
    }
}
