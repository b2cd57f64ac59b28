/*
 * Collects a Trackimo device ID and, once it is non-empty, pushes AddTrackimoNumberFragment with
 * the model, the ID and the first-time flag. The Next button's enabled state follows the text on
 * every change. submit can be reached from the button or from the keyboard's done or enter action
 * through TrackimoEditorActionListener. submit checks the text itself, so a keyboard submit on an
 * empty field is ignored whatever the button state.
 */
package com.pelrora.mfamily.ui.fragments.device.add.trackimo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.SimpleTextWatcher;

public class AddTrackimoDeviceIdFragment extends MvpCompatTitleFragment {

    private static final String TAG = AddTrackimoDeviceIdFragment.class.getSimpleName();
    /**
     * Kept in a package-visible field so the text watcher can toggle it; assigned in
     * onViewCreated.
     */
    @Nullable
    View nextButton;
    private EditText deviceIdInput;
    private DeviceIconResolver deviceModel;

    @NonNull
    public static AddTrackimoDeviceIdFragment newInstance(
            @NonNull DeviceIconResolver deviceIconResolver,
            boolean isFirstScreen) {
        Bundle args = new Bundle();
        // These keys are written here directly, so they must match what onCreate and submit read
        // back.
        args.putSerializable("device_model", deviceIconResolver);
        args.putBoolean("IS_FIRST_TIME", isFirstScreen);

        AddTrackimoDeviceIdFragment fragment = new AddTrackimoDeviceIdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getTitle, which dereferences deviceModel.
        deviceModel = (DeviceIconResolver) getArguments().getSerializable("device_model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_trackimo_device_id, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                submit();
            }
        });

        deviceIdInput = (EditText) view.findViewById(R.id.device_id);
        deviceIdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button keeps the state the layout declares until the text first changes.
                nextButton.setEnabled(isValid(s));
            }
        });
        deviceIdInput.setOnEditorActionListener(new TrackimoEditorActionListener(this));
    }

    final boolean handleEditorAction(int actionId, @Nullable KeyEvent event) {
        // A key event with the enter key code or the done action triggers submit; the event may be
        // null for pure IME actions.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

    @NonNull
    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @NonNull
    @Override
    public final String getTitle() {
        return getString(deviceModel.nameResId);
    }

    final void submit() {
        String enteredDeviceId  = deviceIdInput.getText().toString();
        if (!isValid(enteredDeviceId)) {
            Log.d(TAG, "mobile number is invalid");
            return;
        }

        boolean isFirstScreen = getArguments().getBoolean("IS_FIRST_TIME", false);
        Fragment nextFragment = AddTrackimoNumberFragment.newInstance(
                deviceModel, enteredDeviceId, isFirstScreen);
        navigationHost.addFragmentAnimated(nextFragment, !isFirstScreen);
    }

    /**
     * Only emptiness is checked, so any non-empty text, even whitespace, counts as valid.
     */
    private static boolean isValid(@Nullable CharSequence deviceId) {
        return !TextUtils.isEmpty(deviceId);
    }
}
