package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.permission.PermissionCallback;
import com.pelrora.mfamily.utils.permission.PermissionHost;
import com.pelrora.mfamily.utils.permission.PermissionManager;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's pages: a Mosby MVP fragment that also publishes its lifecycle, so that
 * subscriptions can be bound to it (bindToLifecycle / bindUntilEvent). The pages post their UI work
 * to {@link #handler} and reach their host through {@link #activity} / {@link #context}, which are
 * set when the page is attached. It asks for runtime permissions for the page (PermissionHost)
 * through its permission manager.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P>
        implements LifecycleProvider<FragmentEvent>, PermissionHost {

    /**
     * A BehaviorSubject replays the latest event, so a binding made mid-lifecycle still knows the
     * current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public final PermissionManager permissionManager = new PermissionManager(this);

    /**
     * Posted work runs on the main thread, whichever thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both are set in onAttach and left in place after onDetach.
     */
    public Activity activity;

    public Context context;

    @Override
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event opposite the latest one: bound after CREATE it ends at
        // DESTROY, bound after RESUME it ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * The fields are set before ATTACH is emitted, so subscribers to that event can use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        // On the way up super runs first, so the event means the state has been reached.
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // On the way down the event comes before super, so bound subscriptions end while the
        // fragment is still in the state they relied on.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * A short popup with an icon: the title above the text.
     */
    public void showPopup(int iconRes, CharSequence title, CharSequence text) {
        // TextUtils.concat keeps any styling spans in the title and text.
        new TimedDialogBuilder(getActivity())
                .setIconResId(iconRes)
                .setMessage(TextUtils.concat(title, "\n", text))
                .build()
                .show();
    }

    public final boolean hasPermission(int permissionCode) {
        return PermissionManager.isGranted(getActivity(), permissionCode);
    }

    @Override
    public void requestPermission(int permissionCode, int requestCode, PermissionCallback callback) {
        permissionManager.request(this, permissionCode, requestCode, callback);
    }

    @Override
    public boolean handlesRequest(int permissionCode) {
        return hasPermission(permissionCode);
    }

    @Override
    public void showRationale(int requestCode, String permission) {
        // The same warning is shown for every request code and permission.
        SnackbarHelper.showMessage(getActivity(), getString(R.string.permission_is_not_granted), 5000, NoticeType.WARNING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to the manager, whatever its request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.handleResult(this, requestCode, permissions, grantResults);
    }
}
