/*
 * Base for the main-screen helper. It holds controllers from the shared ControllersProvider and
 * forwards UI calls to the attached MainActivity. Each accessor and navigation method first reads
 * getActivity(). When no activity is attached, getters return null and actions do nothing, so
 * callers must check results. The controllers are final fields set when the object is built, so
 * premium checks can still use them after the activity goes away.
 */
package com.pelrora.mfamily.ui.main;

import rx.Observable;
import android.support.v4.app.Fragment;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.ui.ActivityContextWrapper;
import com.pelrora.mfamily.ui.MFragmentManager;
import com.pelrora.mfamily.ui.Screen;

public class MainActivityBase extends ActivityContextWrapper<MainActivity> {

    /**
     * These are resolved from ControllersProvider when the object is built and, being final, keep
     * those references even if the provider later hands out others.
     */
    protected final LocationController locationService =
            ControllersProvider.getInstance().getLocationController();
    protected final UserManager userStore =
            ControllersProvider.getInstance().getUserController();
    protected final CircleManager groupStore =
            ControllersProvider.getInstance().getCircleController();
    protected final TaskController taskStore =
            ControllersProvider.getInstance().getTaskController();
    protected final PurchaseManager premiumManager =
            ControllersProvider.getInstance().getSettingsController();

    /**
     * Each getter below returns an activity field whose name differs from the getter's name, and
     * the return type shows which object it is.
     */
    public final IntentRouter getMenuView() {
        final MainActivity activity = getActivity();

        return activity == null ? null : activity.startupHandler;
    }

    public final MainMenuPresenter getToolbar() {
        final MainActivity activity = getActivity();

        return activity == null ? null : activity.menuController;
    }

    public final MainActivityHelper getMainActivityHelper() {
        final MainActivity activity = getActivity();

        return activity == null ?
                null : activity.bannerController;
    }

    public final MainPresenter getMainPanel() {
        final MainActivity activity = getActivity();

        return activity == null ? null : activity.unreadCounter;
    }

    /**
     * Navigation calls are dropped silently without an activity, so a call made after detaching
     * has no effect and raises no error.
     */
    public final void showScreen(Screen screen, boolean animated) {
        final MainActivity activity = getActivity();
        if (activity != null) {
            activity.switchScreen(screen, animated);
        }
    }

    public final void addFragment(Fragment fragment) {
        final MainActivity activity = getActivity();
        if (activity != null) {
            activity.addFragment(fragment);
        }
    }

    public final void showScreenWithFragment(Screen screen, Fragment fragment) {
        final MainActivity activity = getActivity();
        if (activity != null) {
            activity.openScreenAnimated(screen, fragment, true);
        }
    }

    public final void replaceScreen(Screen screen, Fragment fragment) {
        final MainActivity activity = getActivity();
        if (activity != null) {
            activity.openScreen(screen, fragment);
        }
    }

    protected final MFragmentManager getScreenManager() {
        final MainActivity activity = getActivity();

        return activity == null ? null : activity.fragmentManager;
    }

    /**
     * Binds a stream to the activity's lifecycle; without an activity the stream is dropped.
     */
    public final Observable.Transformer bindToActivityLifecycle() {
        final MainActivity activity = getActivity();

        // MainActivityBase$1 maps any stream to Observable.empty(), so subscribers get onCompleted
        // at once and receive no items.
        return activity == null ? new MainActivityBase$1(this) : activity.bindToLifecycle();
    }

    /**
     * isActive is a static flag on MainActivity, so this reports true only when that flag is set
     * and an activity is also attached.
     */
    public final boolean isInForeground() {
        return (getActivity() != null && MainActivity.isActive);
    }

    public final boolean isPremium() {
        MainActivity a = getActivity();

        // Without an activity the purchase controller answers directly; with one, the activity's
        // own isPremium decides.
        if (a == null) {
            return premiumManager.hasPremium();
        }

        return a.isPremium();
    }
}
