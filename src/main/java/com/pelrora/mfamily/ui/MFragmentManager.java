/*
 * Keeps a stack of fragments shown in one container on top of a support FragmentManager, tracked
 * in order as weak references together with the index of the visible one. Adding a fragment pushes
 * it after the current index and drops any fragments above it. Removing pops back to the fragment
 * below. Showing a position calls the subclass's showFragment or hideFragment on each live tracked
 * fragment. A root screen, chosen by a Screen value, is either reused by trimming back to index 0
 * or replaced by clearing everything. After each change, LoadingListener fragments get onLoadEnd
 * or onLoadStart and PageLifecycle listeners are notified.
 */
package com.pelrora.mfamily.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelrora.mfamily.ui.callbacks.LoadingListener;
import com.pelrora.mfamily.ui.fragments.CheckInFragment;
import com.pelrora.mfamily.ui.fragments.CheckInMode;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.NotificationsFragment;
import com.pelrora.mfamily.ui.fragments.UserListForLocationHistoryFragment;
import com.pelrora.mfamily.ui.fragments.batteryAlert.BatteryAlertsFragment;
import com.pelrora.mfamily.ui.fragments.device.MyDevicesFragment;
import com.pelrora.mfamily.ui.fragments.friends.FriendsListFragment;
import com.pelrora.mfamily.ui.fragments.login.SignUpFragment;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.fragments.premium.PremiumFragment;
import com.pelrora.mfamily.ui.fragments.settings.AddSosContactsFragment;
import com.pelrora.mfamily.ui.fragments.settings.SettingsFragment;
import com.pelrora.mfamily.ui.fragments.sos.SosFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class MFragmentManager {
    private static final String LOG_TAG = MFragmentManager.class.getSimpleName();
    public static final String CURRENT_FRAGMENT_POS = "CURRENT_FRAGMENT_POS";
    private static final String MAIN_FRAGMENT_TYPE = "MAIN_FRAGMENT_TYPE";
    private final ScreenTabMapper fragmentProvider;
    private FragmentManager fragmentManager;
    public final int containerId;
    /**
     * Managed fragments in stack order, with the root at index 0. They are held weakly, so an
     * entry's get() can return null, and the methods here check for that before using a fragment.
     */
    private List<WeakReference<Fragment>> fragmentsRefs;
    /**
     * -1 means nothing is selected. clearFragments resets to this value and the constructor
     * restores it from the Bundle.
     */
    private int currentSelectedFragmentPos = -1;
    protected boolean isAnimationEnabled;
    private Screen mainFragmentType;
    /**
     * A CopyOnWriteArraySet lets a listener add or remove itself while a notification loop
     * iterates, and ignores duplicate registrations.
     */
    private CopyOnWriteArraySet<PageLifecycle> listeners;
    /**
     * Entries of the FragmentManager's active list below this index are not managed here, so
     * restore and re-indexing skip them.
     */
    private int startFragmentIndex;

    {
        fragmentsRefs = new ArrayList<>();
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Rebuilds the managed list from fragments the FragmentManager already holds, then reshows the
     * saved position. For example, with startFragmentIndex 1 and active list [A, B, null, C],
     * fragmentsRefs becomes [B, C], and a saved position of 1 shows C and hides B.
     */
    public MFragmentManager(FragmentManager fragmentManager, Bundle savedInstanceState, int containerId, int startFragmentIndex) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.startFragmentIndex = startFragmentIndex;
        fragmentProvider = new ScreenTabMapper();

        // Reads back what onSaveInstanceState wrote; the defaults are -1 and null when the Bundle
        // lacks them.
        if (savedInstanceState != null) {
            currentSelectedFragmentPos = savedInstanceState.getInt(CURRENT_FRAGMENT_POS, -1);
            mainFragmentType = (Screen) savedInstanceState.getSerializable(MAIN_FRAGMENT_TYPE);
        }

        List<Fragment> activeFragments = fragmentManager.getFragments();
        // A null list is treated as no fragments to restore, so even a saved position is not
        // shown.
        if (activeFragments != null) {
            for (int i = startFragmentIndex; i < activeFragments.size(); i++) {
                Fragment activeFragment = activeFragments.get(i);
                if (activeFragment != null) {
                    fragmentsRefs.add(new WeakReference<>(activeFragment));
                }
            }
            if (currentSelectedFragmentPos != -1) {
                showFragmentAtPosition(currentSelectedFragmentPos);
            }
        }
    }

    // Drops stale entries from the support FragmentManager's active list and re-indexes the managed fragments.
    void clearActiveFragments() {
        // Works on private fields of the support FragmentManager through reflection. If any field
        // is missing, the exception is only printed and the remaining steps are skipped.
        try {
            Field mActive = fragmentManager.getClass().getDeclaredField("mActive");
            mActive.setAccessible(true);

            Field mAvailIndices = fragmentManager.getClass().getDeclaredField("mAvailIndices");
            mAvailIndices.setAccessible(true);
            // Clears the manager's record of free slot numbers, since the null slots are removed
            // below and the remaining fragments are renumbered.
            mAvailIndices.set(fragmentManager, null);

            List<Fragment> activeFragments = (List<Fragment>) mActive.get(fragmentManager);
            if (activeFragments != null) {
                activeFragments.removeAll(Collections.singleton(null));

                Field mIndex = Fragment.class.getDeclaredField("mIndex");
                mIndex.setAccessible(true);

                removeAllFragmentsNotInManagedList(activeFragments);

                // Each managed fragment's mIndex becomes its position in fragmentsRefs plus
                // startFragmentIndex. For example, with startFragmentIndex 1, the fragment at
                // fragmentsRefs index 0 gets mIndex 1.
                for (int i = startFragmentIndex; i < activeFragments.size(); i++) {
                    Fragment fragment = activeFragments.get(i);
                    mIndex.set(fragment, getFragmentPositionInCurrentManager(fragment) + startFragmentIndex);
                }
                mIndex.setAccessible(false);
            }
            mAvailIndices.setAccessible(false);
            mActive.setAccessible(false);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Removes from the active list, from startFragmentIndex on, each fragment not tracked in
     * fragmentsRefs. The index advances only when nothing was removed, because a removal shifts
     * the next element into slot i.
     */
    private void removeAllFragmentsNotInManagedList(List<Fragment> activeFragments) {
        int i = startFragmentIndex;

        while (i < activeFragments.size()) {
            int position = getFragmentPositionInCurrentManager(activeFragments.get(i));
            if (position == -1) {
                activeFragments.remove(activeFragments.get(i));
            } else {
                i++;
            }
        }
    }

    /**
     * Linear search comparing against each referent. A cleared reference never matches a non-null
     * fragment, and -1 means not found.
     */
    private int getFragmentPositionInCurrentManager(Fragment fragment) {
        for (int i = 0; i < fragmentsRefs.size(); i++) {
            if (fragment.equals(fragmentsRefs.get(i).get())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reads the manager's private mExecutingActions flag and reports false if reflection fails.
     */
    private boolean areExecutingActions() {
        boolean mExecutingActions = false;
        try {
            Field field = fragmentManager.getClass().getDeclaredField("mExecutingActions");
            field.setAccessible(true);
            mExecutingActions = (boolean) field.get(fragmentManager);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return mExecutingActions;
    }

    /**
     * Ignores negative positions. Otherwise it shows the fragment at position and hides every
     * other live one in a single transaction, which is flushed before the position is stored and
     * callbacks go out. A position past the end hides them all but still becomes current.
     */
    public void showFragmentAtPosition(int position) {
        if (position >= 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentsRefs.size(); i++) {
                Fragment fragment = fragmentsRefs.get(i).get();
                if (fragment != null) {
                    if (i == position) {
                        showFragment(ft, fragment);
                    } else {
                        hideFragment(ft, fragment);
                    }
                }
            }
            // Allowing state loss lets this commit run after the host has saved its state without
            // throwing.
            ft.commitAllowingStateLoss();
            executePendingTransactions();

            currentSelectedFragmentPos = position;
            processPageSelected();
        }
    }

    protected boolean isAnimationEnabled() {
        return isAnimationEnabled;
    }

    /**
     * Skips the synchronous flush while the manager is already executing actions, because
     * executePendingTransactions may not be entered recursively.
     */
    private void executePendingTransactions() {
        if (fragmentManager != null && !areExecutingActions()) {
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Removes the fragments from position onward, truncates fragmentsRefs to its first position
     * entries and clears the selection. For example, position 1 with four entries removes entries
     * 1 to 3 and leaves one.
     */
    private void clearFragments(int position) {
        Log.d(LOG_TAG, String.valueOf(fragmentManager.getBackStackEntryCount()));

        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = position; i < fragmentsRefs.size(); i++) {
            Fragment fragment = fragmentsRefs.get(i).get();
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        executePendingTransactions();

        fragmentsRefs = fragmentsRefs.subList(0, position);
        currentSelectedFragmentPos = -1;
    }

    private void clearFragments() {
        clearFragments(0);
    }

    /**
     * Does nothing at the root (position 0) or when nothing is selected.
     */
    public void showPreviousFragment() {
        if (currentSelectedFragmentPos > 0) {
            removeCurrentFragment();
        }
    }

    /**
     * Mirrored slide animations are used only for right-to-left layouts, and never on API level
     * 17.
     */
    public boolean isRTLAnimation() {
        return AppUtils.isRtl() && Build.VERSION.SDK_INT != 17;
    }

    public void addFragment(Fragment fragment, boolean withAnim) {
        addFragment(fragment, containerId, withAnim);
    }

    public Screen getCurrentFragmentType() {
        return mainFragmentType;
    }

    public void addFragment(Fragment fragment, boolean withAnim, boolean mode) {
        addFragment(fragment, containerId, withAnim, mode);
    }

    public void addFragment(Fragment fragment, int containerId, boolean withAnim) {
        addFragment(fragment, containerId, withAnim, false);
    }

    /**
     * Pushes fragment above the current one or, when hideCurrent is true, replaces the container's
     * content and takes over the current slot. Listeners get onPageHidden before anything changes.
     */
    public void addFragment(Fragment fragment, int containerId, boolean withAnim, boolean hideCurrent) {
        notifyPageStart(fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slides in from the right, or mirrored when isRTLAnimation is true.
        if (withAnim && isAnimationEnabled()) {
            if (isRTLAnimation()) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_left, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_left
                );
            } else {
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right
                );
            }
        }
        if (hideCurrent) {
            fragmentTransaction.replace(containerId, fragment);
        } else {
            fragmentTransaction.add(containerId, fragment);
        }
        // Runs after add or replace, so the previous top fragment is hidden in the same
        // transaction.
        hideCurrentFragment(fragmentTransaction);

        fragmentTransaction.commitAllowingStateLoss();
        // Must run before the position is advanced below, because it removes everything above the
        // old current position.
        removeNextFragments();
        executePendingTransactions();

        // For example, at position 2 with five entries: without hideCurrent the position becomes
        // 3, the list is cut to 3 and the new fragment lands at index 3; with hideCurrent the list
        // is cut to 2 and the new fragment lands at index 2, which stays current.
        int sizeOfSameElements = hideCurrent ? currentSelectedFragmentPos : ++currentSelectedFragmentPos;
        if (sizeOfSameElements < fragmentsRefs.size()) {
            fragmentsRefs = fragmentsRefs.subList(0, sizeOfSameElements);
        }
        fragmentsRefs.add(new WeakReference<>(fragment));
        processPageSelected();
    }

    private void hideCurrentFragment(FragmentTransaction ft) {
        if (currentSelectedFragmentPos >= 0 && currentSelectedFragmentPos < fragmentsRefs.size()) {
            Fragment current = fragmentsRefs.get(currentSelectedFragmentPos).get();
            if (current != null) {
                hideFragment(ft, current);
            }
        }
    }

    /**
     * Commits its own transaction; addFragment flushes it with executePendingTransactions right
     * after this call.
     */
    private void removeNextFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = currentSelectedFragmentPos + 1; i < fragmentsRefs.size(); i++) {
            Fragment next = getFragmentByIndex(i);
            if (next != null) {
                ft.remove(next);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The constructor reads both keys back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_FRAGMENT_POS, currentSelectedFragmentPos);
        outState.putSerializable(MAIN_FRAGMENT_TYPE, mainFragmentType);
    }

    public Fragment getFragmentByIndex(int position) {
        if (position >= 0 && position < fragmentsRefs.size()) {
            return fragmentsRefs.get(position).get();
        } else {
            return null;
        }
    }

    public Fragment getCurrentFragment() {
        if (getCurrentPosition() < fragmentsRefs.size() && getCurrentPosition() >= 0) {
            return fragmentsRefs.get(getCurrentPosition()).get();
        } else {
            return null;
        }
    }

    /**
     * Builds a fresh fragment for type before deciding whether the existing root is reused. Types
     * with no mapping do nothing.
     */
    public void showMainFragment(Screen type, boolean addToBackstage) {
        Fragment fragment = getFragmentByType(type);
        if (fragment != null) {
            showMainFragment(type, fragment, addToBackstage);
        }
    }

    /**
     * When type is already the root (except SIGN_UP, which is always rebuilt), the root is reused.
     * With addToBackstack, everything above it is removed before it is shown. Without it, the
     * upper fragments stay in the list, hidden. Any other type goes through showMainFragmentForce.
     */
    public void showMainFragment(Screen type, Fragment fragment, boolean addToBackstack) {
        if (type == mainFragmentType && type != Screen.SIGN_UP) {
            if (addToBackstack) {
                // Sent while the upper fragments still exist, so they get onLoadEnd before
                // removal.
                processPageSelected(0);
                clearFragments(1);
                // clearFragments left the position at -1, so it is set back to the root before
                // showing.
                currentSelectedFragmentPos = 0;
                showFragmentAtPosition(currentSelectedFragmentPos);
            } else {
                showFragmentAtPosition(0);
            }
        } else {
            showMainFragmentForce(type, fragment);
        }
    }

    /**
     * Removes every managed fragment, compacts the FragmentManager's active list, then adds the
     * new root. If fragment is null, a new one is built from type.
     */
    public void showMainFragmentForce(Screen type, Fragment fragment) {
        if (currentSelectedFragmentPos >= 0) {
            processAllPagesUnselected();
            clearFragments();
        }
        clearActiveFragments();
        // With the position at -1 or the list empty, addFragment places this fragment at index 0.
        addFragment(fragment == null ? getFragmentByType(type) : fragment, containerId, false);

        mainFragmentType = type;
        currentSelectedFragmentPos = 0;
    }

    public int getCurrentPosition() {
        return currentSelectedFragmentPos;
    }

    public void addPageSelectedListener(PageLifecycle listener) {
        listeners.add(listener);
    }

    public void removePageSelectedListener(PageLifecycle listener) {
        listeners.remove(listener);
    }

    /**
     * Sends onLoadEnd to every LoadingListener fragment, the current one included.
     */
    void processAllPagesUnselected() {
        for (int i = 0; i < getFragmentsCount(); i++) {
            Fragment fragment = getFragmentByIndex(i);
            if (fragment instanceof LoadingListener) {
                ((LoadingListener) fragment).onLoadEnd();
            }
        }
    }

    public void processPageSelected() {
        processPageSelected(currentSelectedFragmentPos);
    }

    /**
     * Ends loading on every other LoadingListener fragment before starting it on the one at index.
     * An index out of range ends them all and starts none, and listeners get onPageShown either
     * way.
     */
    void processPageSelected(int index) {
        for (int i = 0; i < getFragmentsCount(); i++) {
            Fragment fragment = getFragmentByIndex(i);
            if (fragment instanceof LoadingListener) {
                if (i != index) {
                    ((LoadingListener) fragment).onLoadEnd();
                }
            }
        }
        Fragment fragment = getFragmentByIndex(index);
        if (fragment instanceof LoadingListener) {
            ((LoadingListener) fragment).onLoadStart();
        }

        notifyPageSelected();
    }

    private void notifyPageSelected() {
        for (PageLifecycle listener : listeners) {
            listener.onPageShown();
        }
    }

    /**
     * Tells every listener onPageHidden just before a new fragment is added.
     */
    private void notifyPageStart(Fragment fragment) {
        for (PageLifecycle listener : listeners) {
            listener.onPageHidden();
        }
    }

    public int getFragmentsCount() {
        return fragmentsRefs.size();
    }

    public void removeCurrentFragment() {
        removeCurrentFragment(true);
    }

    /**
     * Pops the top fragment, but only when something sits above the root. The current fragment
     * gets onLoadEnd and is removed, the one below is shown in the same transaction, the entry is
     * dropped, and the position moves down by one, for example from 2 to 1.
     */
    public void removeCurrentFragment(boolean withAnim) {
        if (currentSelectedFragmentPos > 0) {
            processPageUnselected();

            FragmentTransaction ft = fragmentManager.beginTransaction();

            // The directions are the reverse of addFragment's, so a pop slides the opposite way to
            // a push.
            if (withAnim && isAnimationEnabled()) {
                if (isRTLAnimation()) {
                    ft.setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right
                    );
                } else {
                    ft.setCustomAnimations(
                            R.anim.slide_in_left, R.anim.slide_out_right,
                            R.anim.slide_in_right, R.anim.slide_out_left
                    );
                }
            }

            Fragment currentFragment = fragmentsRefs.get(currentSelectedFragmentPos).get();
            if (currentFragment != null) {
                ft.remove(currentFragment);
            }
            Fragment previousFragment = fragmentsRefs.get(currentSelectedFragmentPos - 1).get();
            if (previousFragment != null) {
                showFragment(ft, previousFragment);
            }
            ft.commitAllowingStateLoss();
            // The list and position are updated before the flush, and selection callbacks follow
            // it.
            fragmentsRefs.remove(currentSelectedFragmentPos);
            currentSelectedFragmentPos--;
            executePendingTransactions();

            processPageSelected();
        }
    }

    private void processPageUnselected() {
        processPageUnselected(currentSelectedFragmentPos);
    }

    private void processPageUnselected(int index) {
        Fragment fragment = getFragmentByIndex(index);
        if (fragment instanceof LoadingListener) {
            ((LoadingListener) fragment).onLoadEnd();
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.isAnimationEnabled = animationEnabled;
    }

    /**
     * Exposes the underlying support FragmentManager.
     */
    public FragmentManager actual() {
        return fragmentManager;
    }

    /**
     * Maps each Screen to a new fragment instance. MY_FAMILY and LOCATION_HISTORY also log a
     * FlurryAgent event. Any other value gives null, which showMainFragment(Screen, boolean)
     * treats as nothing to show.
     */
    private Fragment getFragmentByType(Screen type) {
        switch (type) {
            case PROFILE:
                return MyAccountFragment.newInstance(true);
            case MY_FAMILY:
                FlurryAgent.logEvent("my_family_menu");
                return MyFamilyFragment.newInstance(false);
            case FRIENDS:
                return new FriendsListFragment();
            case MY_DEVICES:
                MyDevicesFragment devicesFragment = MyDevicesFragment.newInstance();
                return devicesFragment;
            case CHAT:
                return ChatFragment.newLastOpenedInstance();
            case TODO_LIST:
                return TodoListFragment.newInstance();
            case LOCATION_ALERTS:
                return LocationAlertsFragment.newInstance(true);
            case NOTIFICATIONS:
                return new NotificationsFragment();
            case BATTERY_ALERTS:
                return BatteryAlertsFragment.newInstance();
            case SETTINGS:
                SettingsFragment.Companion companion = SettingsFragment.Companion;
                return new SettingsFragment();
            // The three premium cases differ only in the arguments passed to
            // PremiumFragment.newInstance.
            case PREMIUM:
                return PremiumFragment.newInstance(true);
            case TRIAL_PREMIUM:
                return PremiumFragment.newInstance(true, true, 0);
            case PREMIUM_SCHEDULE:
                return PremiumFragment.newInstance(true, false, 1);
            case CHECK_IN:
                return CheckInFragment.newInstance(CheckInMode.ROOT);
            case SIGN_UP:
                return new SignUpFragment();
            case LOCATION_HISTORY:
                FlurryAgent.logEvent("location_history_list_screen");
                return UserListForLocationHistoryFragment.newInstance();
            case SOS:
                return SosFragment.newInstance();
            case ADD_SOS_CONTACTS:
                return AddSosContactsFragment.Companion.newInstance();
            default:
                Object[] args = {type, "production"};
                return null;
        }
    }

    /**
     * Subclasses decide how a fragment is hidden or shown inside a transaction, and every hide and
     * show in this class goes through these two methods.
     */
    protected abstract void hideFragment(FragmentTransaction ft, Fragment fragment);

    protected abstract void showFragment(FragmentTransaction ft, Fragment fragment);

}
