package com.pelrora.mfamily.ui.fragments.premium;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.ui.adapters.PremiumPagerAdapter;
import com.pelrora.mfamily.ui.adapters.listitem.PremiumPage;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.security.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Premium: what it unlocks, and the monthly (or trial) and annual subscriptions through the
 * purchase manager. Once premium is active the purchase buttons give way to a note, and a purchase
 * made here leads on to the congratulations page.
 */
public class PremiumFragment extends MvpCompatTitleFragment implements PermissionListener {

    private static final String IS_ROOT_KEY = "IS_ROOT";
    private static final String IS_TRIAL_KEY = "IS_TRIAL";
    private static final String START_PAGE_KEY = "START_PAGE";

    private final PurchaseManager purchaseManager = ControllersProvider.getInstance().getSettingsController();
    private boolean isRoot;
    private boolean isTrial;
    private int startPage;
    private boolean hadPremium;
    private View buyPremiumLayout;
    private View alreadyPremiumLayout;

    /**
     * The key under which onCreate reads isRoot.
     */
    public static String getArgumentKey() {
        return IS_ROOT_KEY;
    }

    public static PremiumFragment newInstance(boolean isRoot) {
        return PremiumFragmentFactory.newInstance(isRoot);
    }

    public static PremiumFragment newInstance(boolean isRoot, boolean isTrial, int startPage) {
        PremiumFragment fragment = PremiumFragmentFactory.newInstance(isRoot);
        // The factory's arguments bundle is reused here, and the trial flag and start page are
        // added to it.
        fragment.getArguments().putBoolean(IS_TRIAL_KEY, isTrial);
        fragment.getArguments().putInt(START_PAGE_KEY, startPage);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three stay at their defaults: not root (back button), no trial,
        // first page.
        if (args != null) {
            isRoot = args.getBoolean(IS_ROOT_KEY);
            isTrial = args.getBoolean(IS_TRIAL_KEY);
            startPage = args.getInt(START_PAGE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_fragment, container, false);
        List<PremiumPage> pages = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.premium_pages)) {
            pages.add(new PremiumPage(R.drawable.ic_premium, title, 0f, null, 12));
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new PremiumPagerAdapter(getActivity(), pages));
        // Clamps to the last page: startPage 7 with 4 titles opens page 3.
        pager.setCurrentItem(Math.min(startPage, pages.size() - 1));

        buyPremiumLayout = view.findViewById(R.id.buyPremiumLayout);
        alreadyPremiumLayout = view.findViewById(R.id.alreadyPremiumLayout);
        view.findViewById(R.id.buyNow).setOnClickListener(v -> {
            if (isTrial) {
                purchaseManager.buyMonthlyTrialPremium();
            } else {
                purchaseManager.buyMonthlyPremium();
            }
        });
        view.findViewById(R.id.annualPrice).setOnClickListener(v -> purchaseManager.buyAnnualPremium());
        // A price replaces the layout's text only when the purchase manager returns one; otherwise
        // the layout's own text stays.
        String monthly = purchaseManager.getPrice("monthly_premium_subscription");
        if (monthly != null) {
            ((TextView) view.findViewById(R.id.priceAfterTrial)).setText(monthly);
        }
        String annual = purchaseManager.getPrice("annual_premium_subscription");
        if (annual != null) {
            ((TextView) view.findViewById(R.id.annualPrice)).setText(annual);
        }
        // Recorded before the listener is added in onStart, so only a change from no premium to
        // premium after this point opens the congratulations page.
        hadPremium = purchaseManager.hasPremium();
        showStatus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Status changes are received only while started; onStop removes the listener.
        purchaseManager.addStatusListener(this);
    }

    @Override
    public void onStop() {
        purchaseManager.removeStatusListener(this);
        super.onStop();
    }

    private void showStatus() {
        boolean premium = purchaseManager.hasPremium();
        buyPremiumLayout.setVisibility(premium ? View.GONE : View.VISIBLE);
        alreadyPremiumLayout.setVisibility(premium ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionsChanged(Map<String, Boolean> permissions) {
        // The post can run after the fragment is detached, so views are touched only while it is
        // added.
        handler.post(() -> {
            if (!isAdded()) {
                return;
            }
            showStatus();
            // hadPremium is set before navigating, so later permission changes never open the
            // congratulations page a second time.
            if (!hadPremium && purchaseManager.hasPremium()) {
                hadPremium = true;
                navigationHost.addFragment(CongratsPremiumFragment.newInstance());
            }
        });
    }

    @Override
    public void onStateChanged(BillingResult result) {
        // Only failures are shown; null and successful results are ignored.
        if (result != null && result.isFailure()) {
            handler.post(() -> {
                if (isAdded()) {
                    SnackbarHelper.showError(getActivity(), result.getMessage());
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.premium_title);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        // As the root screen it shows the menu button, otherwise back.
        return isRoot ? ToolbarButtonType.MENU : ToolbarButtonType.BACK;
    }
}
