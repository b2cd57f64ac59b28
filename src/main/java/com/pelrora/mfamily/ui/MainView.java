/*
 * Contract for the main screen: fragment and screen navigation, overlays, the loading indicator,
 * back navigation, refresh, tab selection and clearing the back stack.
 */
package com.pelrora.mfamily.ui;

import android.support.v4.app.Fragment;

import com.pelrora.mfamily.ui.views.FlagsBase;

public interface MainView {

    void addFragment(Fragment fragment);

    void addFragmentAnimated(Fragment fragment, boolean animate);

    void openScreen(Screen screen, Fragment fragment);

    void openScreenAnimated(Screen screen, Fragment fragment, boolean animate);

    void switchScreen(Screen screen, boolean animate);

    void showOverlay(FlagsBase message);

    void setLoading(boolean show);

    void goBack();

    void refresh();

    void selectTab(int index);

    void clearStack();
}
