/*
 * Base screen for adding a device from a typed number. Subclasses supply the layout and the
 * request Observable, while this class wires the next button and the keyboard Enter/Done key to
 * onSubmit. onSubmit reads the field, ignores empty input and hands the request to the presenter,
 * which runs it and reports back through the view callbacks. The next button follows the field,
 * enabled while it holds text.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.SimpleTextWatcher;

import rx.Observable;

/**
 * Abstract fragment which can let user add device based on number
 * (e.g. by phone number)
 */
public abstract class AddDeviceNumberFragment extends BaseAddDeviceFragment {

    private static final String TAG = "AddDeviceNumberFragment";

    private EditText phoneField;

    View nextButton;

    /**
     * Returns the request for the given non-empty number; it runs when the presenter subscribes to
     * it on an IO scheduler.
     */
    protected abstract Observable<Void> createAddRequest(String phoneNumber);

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                onSubmit();
            }
        });
        phoneField = (EditText) view.findViewById(R.id.msisdn);
        phoneField.setOnEditorActionListener(new AddDeviceEditorActionListener(this));
        phoneField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                // Whitespace-only input counts as text and enables the button; onSubmit applies
                // the same check.
                boolean enabled = hasText(text);
                nextButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Submits on a hardware Enter key or the keyboard Done action, yet always returns false so the
     * default editor handling still runs.
     */
    final boolean handleEditorAction(int actionId, KeyEvent event) {
        final boolean keyEnter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        final boolean imeActionDone = actionId == EditorInfo.IME_ACTION_DONE;

        if (keyEnter || imeActionDone) {
            onSubmit();
        }

        return false;
    }

    @Override
    protected final boolean isSaveButtonVisible() {
        return false;
    }

    @Override
    protected final void onSubmit() {
        final String mobile = phoneField.getText().toString();
        // Guards the Enter/Done path, which does not look at the button's enabled state.
        if (!hasText(mobile)) {
            Log.d(TAG, "mobile number is invalid");
            return;
        }
        // The cast holds because createPresenter always returns an AddDevicePresenter.
        final AddDevicePresenter presenter = (AddDevicePresenter) getPresenter();
        final Observable<Void> addRequest = createAddRequest(mobile);
        presenter.startAddDevice(addRequest);
    }

    @Override
    public final String getTitle() {
        // deviceModel is read from the fragment arguments in onCreate, so the title is available
        // only after that.
        return getString(deviceModel.titleRes);
    }

    private static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
