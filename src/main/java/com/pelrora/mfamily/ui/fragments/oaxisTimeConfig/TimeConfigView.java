/*
 * Calls the presenter makes on its screen: showing the loaded frequency, errors and progress,
 * checking the network and reporting a finished save.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

interface TimeConfigView extends com.hannesdorfmann.mosby.mvp.MvpView {
    void showFrequency(int i);

    void showError(Throwable th);

    boolean isNetworkAvailable();

    void openNetworkSettings();

    void onFrequencySaved();

    void showProgress();

    void hideProgress();
}
