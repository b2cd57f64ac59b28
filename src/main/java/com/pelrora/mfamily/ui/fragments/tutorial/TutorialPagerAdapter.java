package com.pelrora.mfamily.ui.fragments.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The eight pages of the tutorial, in order. The pages are made once, so the activity can ask a
 * page for its layout (getFragment).
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array order is the page order, and getCount follows its length; adding a page means
     * adding it here.
     */
    private final Fragment[] pages = {
            new FirstTutorialFragment(), new SecondTutorialFragment(), new ThirdTutorialFragment(),
            new FourthTutorialFragment(), new FifthTutorialFragment(), new SixthTutorialFragment(),
            new SeventhTutorialFragment(), new EighthTutorialFragment()
    };

    public TutorialPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public Fragment getFragment(int position) {
        return pages[position];
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // After a restore the manager may hand back its own fragment rather than the one made
        // here, so it replaces the slot and getFragment returns the page actually shown.
        pages[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
