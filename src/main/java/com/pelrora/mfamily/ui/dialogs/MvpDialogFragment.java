/*
 * Base DialogFragment that connects to the Mosby MVP delegate, so subclasses get presenter
 * handling without a custom base class. getPresenterHolder creates the delegate lazily from this
 * fragment, and each lifecycle callback makes sure it exists after calling super. Only
 * onViewCreated, onStart and onDestroyView pass their events on to the delegate; the other
 * callbacks just touch it. Subclasses supply the BaseMvpDelegateCallback methods the delegate
 * uses.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegateImpl;

public abstract class MvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends DialogFragment implements BaseMvpDelegateCallback<V, P>, MvpView {

    /**
     * Created on first use by getPresenterHolder, and kept for the life of the fragment object.
     */
    protected FragmentMvpDelegate<V, P> presenterHolder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate is told about the view after the framework has set it up.
        getPresenterHolder().onViewCreated(view, savedInstanceState);
    }

    private FragmentMvpDelegate<V, P> getPresenterHolder() {
        if (presenterHolder == null) {
            presenterHolder = new FragmentMvpDelegateImpl<>(this);
        }
        return presenterHolder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenterHolder().onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenterHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenterHolder();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenterHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenterHolder();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start is forwarded after super.onStart, so the view is already created by this point.
        getPresenterHolder().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenterHolder();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPresenterHolder();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getPresenterHolder();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getPresenterHolder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenterHolder();
    }
}
