/*
 * Screen for editing up to two classroom time intervals of a device, each with its own on/off
 * switch and start and end times, plus one weekly day pattern applied to both. The presenter loads
 * settings once the view exists and returns them through onSettingLoaded and onSetting2Loaded.
 * These fill the switches, time switchers and day row without triggering change listeners. User
 * edits write straight into the loaded ClassroomSettingItem objects and call markChanged, which
 * sets edited so the toolbar offers Save. Save passes both items to the presenter, and a finished
 * save navigates back.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.model.TimeOfDay;

public class ClassroomModeFragment extends TitledFragment implements ClassroomModeView {

    SwitchCompat intervalSwitch1, intervalSwitch2;

    TextSwitcher startTime1Switcher, startTime2Switcher;

    TextSwitcher endTime1Switcher, endTime2Switcher;

    ClassroomSettingItem interval1Setting, interval2Setting;

    ClassroomDaysLayout daysLayout;

    /**
     * Working copy of the day pattern, one character per day from Sunday. onSettingLoaded replaces
     * it with the loaded value, then day toggles edit it and copy it into each setting on every
     * change.
     */
    StringBuilder repeatedDays = new StringBuilder("0000000");

    /**
     * Set by markChanged on a user edit; getToolbarConfig checks it to add the Save action.
     */
    boolean edited;

    /**
     * shouldShowDrawer opens its dialog only while this is false and sets it true when it does, so
     * the dialog appears at most once while it stays true.
     */
    boolean dialogShown = true;

    private View intervalLayout2;

    private View intervalDivider;

    /**
     * Mirrors a user flip of switch 1 into the first setting and marks the screen edited.
     * setCheckedSilently detaches it during loading, so loaded values do not count as edits.
     */
    CompoundButton.OnCheckedChangeListener switch1Listener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    interval1Setting.setEnabled(isChecked);
                    markChanged();
                }
            };

    /**
     * Same as switch1Listener, but the second setting may still be null when no second interval
     * was loaded.
     */
    CompoundButton.OnCheckedChangeListener switch2Listener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (interval2Setting != null) {
                        interval2Setting.setEnabled(isChecked);
                    }
                    markChanged();
                }
            };

    /**
     * hideProgress goes through this object, which posts show and dismiss work to the fragment's
     * handler.
     */
    DialogListener progressCallback = new ProgressDialogListener(this);


    /**
     * Stores the device id under DEVICE_ID in the arguments, where createPresenter reads it back.
     */
    public static ClassroomModeFragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString("DEVICE_ID", deviceId);

        ClassroomModeFragment fragment = new ClassroomModeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Every user edit goes through here. edited is set before the toolbar refresh so the refreshed
     * toolbar can include Save.
     */
    public final void markChanged() {
        edited = true;
        refreshToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_mode, container, false);

        intervalLayout2 = view.findViewById(R.id.layout_interval_2);
        intervalDivider = view.findViewById(R.id.intervalis_divider);

        intervalSwitch1 = (SwitchCompat) view.findViewById(R.id.sw_interval_1);
        intervalSwitch2 = (SwitchCompat) view.findViewById(R.id.sw_interval_2);

        startTime1Switcher = (TextSwitcher) view.findViewById(R.id.ts_start_time_1);
        startTime2Switcher = (TextSwitcher) view.findViewById(R.id.ts_start_time_2);

        endTime1Switcher = (TextSwitcher) view.findViewById(R.id.ts_end_time_1);
        endTime2Switcher = (TextSwitcher) view.findViewById(R.id.ts_end_time_2);

        // All four switchers share one factory and the same slide animations.
        TextSwitcher[] switcherArray = {startTime1Switcher, startTime2Switcher, endTime1Switcher, endTime2Switcher};
        ViewSwitcher.ViewFactory factory = new TextViewFactory(this);

        for (TextSwitcher ts : switcherArray) {
            ts.setFactory(factory);
            ts.setInAnimation(getContext(), R.anim.slide_in_top);
            ts.setOutAnimation(getContext(), R.anim.slide_out_bottom);
        }

        intervalSwitch1.setOnCheckedChangeListener(switch1Listener);
        intervalSwitch2.setOnCheckedChangeListener(switch2Listener);

        daysLayout = (ClassroomDaysLayout) view.findViewById(R.id.classroom_days_layout);

        // Applies a toggle to the working pattern, copies it into both settings and pushes it back
        // to the day row, which recolors only through setDays. interval1Setting is used without a
        // null check, so toggles assume onSettingLoaded has run. Example: '0100000' has one '1',
        // so turning off index 1 is ignored.
        daysLayout.dayListener = (index, checked) -> {
            // The last remaining selected day cannot be turned off
            if ((this.repeatedDays.toString().replaceAll("[^1]", "").length() == 1) && !checked) {
                return;
            }

            this.repeatedDays.setCharAt(index, checked ? '1' : '0');

            interval1Setting.setRepeatedDays(repeatedDays.toString());
            if (interval2Setting != null) {
                interval2Setting.setRepeatedDays(repeatedDays.toString());
            }

            daysLayout.setDays(repeatedDays.toString());
            markChanged();
        };

        // Labels are created after the listener is assigned; they read dayListener at click time.
        daysLayout.addDayViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Settings are requested after super returns, once onCreateView has bound every view that
        // the load callbacks write to.
        super.onViewCreated(view, savedInstanceState);
        ((ClassroomModePresenter) getPresenter()).loadSettings();
    }


    /**
     * Returns false at once unless no interval is enabled, the screen was edited and dialogShown
     * is false. Otherwise it opens a confirm dialog and returns true. Yes
     * (ConfirmLowerClickListener) leaves through onReminderConfirmed, and No does nothing.
     * interval1Setting must already be loaded.
     */
    @Override
    public final boolean shouldShowDrawer() {
        boolean hasEnabledInterval = interval1Setting.isEnabled() || (interval2Setting != null && interval2Setting.isEnabled());
        boolean showDialog = !hasEnabledInterval && !dialogShown && edited;

        if (!showDialog) {
            return false;
        }

        // Set before the dialog is built, so a repeated call cannot open a second one.
        dialogShown = true;

        new DialogBuilder(getActivity())
                .setContent(getString(R.string.no_enabled_interval))
                .setPositiveText(R.string.yes_lower)
                .setNegativeText(R.string.no)
                .setNegativeListener(CancelClickListener.INSTANCE)
                .setPositiveListener(new ConfirmLowerClickListener(this))
                .build()
                .show();

        return true;
    }


    /**
     * Reached from the dialog's Yes button; it navigates back without saving.
     */
    final void onReminderConfirmed() {
        navigationHost.goBack();
    }

    /**
     * Rebinds the click listeners of the time switchers with the current values; the second pair
     * is bound only once a second setting exists.
     */
    private void updateTimeViews() {
        bindIntervalPickers(startTime1Switcher, endTime1Switcher, interval1Setting, intervalSwitch1);

        if (interval2Setting != null) {
            bindIntervalPickers(startTime2Switcher, endTime2Switcher, interval2Setting, intervalSwitch2);
        }
    }

    /**
     * The start picker opens at the current start with 0 as its minimum, and the end picker opens
     * at the current end with the start as its minimum. Choosing a start later than the end pulls
     * the end up: with a start of 12:00 (43200 s) and an end of 11:00 (39600 s), the end becomes
     * 43200. The end listener is then rebound, because the old one captured the previous start as
     * its minimum.
     */
    private void bindIntervalPickers(final TextSwitcher startTS, final TextSwitcher endTS, final ClassroomSettingItem setting, final SwitchCompat toggle) {
        bindIntervalClick(0, startTS, setting.getStartDate(), callback -> {
            setting.setStartDate(callback);
            if (setting.getEndDate() < setting.getStartDate()) {
                setting.setEndDate(setting.getStartDate());
                setTimeText(endTS, new TimeOfDay(setting.getEndDate(), DateFormat.is24HourFormat(getContext()), false));
            }

            bindIntervalClick(setting.getStartDate(), endTS, setting.getEndDate(), buildEndCallback(endTS, setting, toggle));
            setTimeText(startTS, new TimeOfDay(setting.getStartDate(), DateFormat.is24HourFormat(getContext()), false));

            markChanged();
            // Turning the switch on fires the attached switch listener, which enables the setting
            // and marks the screen edited.
            toggle.setChecked(true);
        });

        bindIntervalClick(
                setting.getStartDate(),
                endTS,
                setting.getEndDate(),
                buildEndCallback(endTS, setting, toggle));
    }

    /**
     * Builds the callback for an end pick: it stores the time, redraws the end text, marks the
     * screen edited and turns the interval's switch on.
     */
    private TimeChosenCallback buildEndCallback(TextSwitcher timeView, ClassroomSettingItem setting, SwitchCompat switchCompat) {
        return endTime -> {
            setting.setEndDate(endTime);
            setTimeText(timeView, new TimeOfDay(setting.getEndDate(), DateFormat.is24HourFormat(getContext()), false));
            markChanged();
            switchCompat.setChecked(true);
        };
    }

    /**
     * Each call replaces the view's previous click listener, so a click uses the start and end
     * values from the latest binding.
     */
    private void bindIntervalClick(final int start, View view, final int end, final TimeChosenCallback listener) {
        view.setOnClickListener(new IntervalClickListener(this, start, end, listener));
    }


    /**
     * Detaches the listener while setting the state, so a programmatic change is not treated as a
     * user edit; the given listener is reattached afterwards.
     */
    private static void setCheckedSilently(SwitchCompat switchCompat, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(listener);
    }

    /**
     * Underlines the formatted time over its full length before placing it in the switcher.
     */
    private static void setTimeText(TextSwitcher switcher, TimeOfDay timeOfDay) {
        String asString = timeOfDay.toString();

        SpannableString spannable = new SpannableString(asString);
        spannable.setSpan(new UnderlineSpan(), 0, asString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        boolean alreadyInitiated = switcher.getChildCount() > 0;
        boolean isEditing = alreadyInitiated && !(switcher.getCurrentView() instanceof TextView) && ((TextView) switcher.getCurrentView()).getEditableText().toString().isEmpty();

        // setText flips to the next child with the slide animations, while setCurrentText replaces
        // the visible text without animating.
        if (isEditing) {
            switcher.setText(spannable);
        } else {
            switcher.setCurrentText(spannable);
        }
    }


    /**
     * Hides any progress dialog before showing the error.
     */
    @Override
    public final void onError(Throwable e) {
        hideProgress();
        ErrorHandler.showError(getActivity(), e);
    }

    /**
     * Dismissal is posted through progressCallback, so it runs on the fragment's handler rather
     * than immediately.
     */
    @Override
    public final void hideProgress() {
        progressCallback.onPositiveClick();
    }

    @Override
    public final void onSaveFinished() {
        navigationHost.goBack();
    }

    /**
     * The first setting is the source of the day pattern for the whole screen. Its switch is set
     * silently, its times are drawn, and then the pickers are bound to the new values.
     */
    @Override
    public final void onSettingLoaded(ClassroomSettingItem setting1) {
        this.interval1Setting = setting1;
        // A fresh copy, so later toggles edit this copy and reach the setting only through
        // setRepeatedDays.
        this.repeatedDays = new StringBuilder(setting1.getRepeatedDays());

        daysLayout.setDays(setting1.getRepeatedDays());

        setCheckedSilently(intervalSwitch1, setting1.isEnabled(), switch1Listener);

        setTimeText(startTime1Switcher, new TimeOfDay(setting1.getStartDate(), DateFormat.is24HourFormat(getContext()), false));
        setTimeText(endTime1Switcher, new TimeOfDay(setting1.getEndDate(), DateFormat.is24HourFormat(getContext()), false));

        updateTimeViews();
    }

    /**
     * The second block is shown only for a non-null, enabled setting. A non-null but disabled one
     * stays hidden yet is still kept, and onSaveClicked passes it on.
     */
    @Override
    public final void onSetting2Loaded(ClassroomSettingItem settingItem2) {
        this.interval2Setting = settingItem2;

        boolean visibility = settingItem2 != null && settingItem2.isEnabled();
        intervalLayout2.setVisibility(visibility ? View.VISIBLE : View.GONE);
        intervalDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);

        if (visibility) {
            setCheckedSilently(intervalSwitch2, settingItem2.isEnabled(), switch2Listener);

            setTimeText(startTime2Switcher, new TimeOfDay(settingItem2.getStartDate(), DateFormat.is24HourFormat(getContext()), false));
            setTimeText(endTime2Switcher, new TimeOfDay(settingItem2.getEndDate(), DateFormat.is24HourFormat(getContext()), false));

            updateTimeViews();
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.title_dnd);
    }

    @Override
    public final FlagsBase getToolbarConfig() {

        ToolbarButtonConfigBuilder builder = new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.title_dnd))
                .setPrimaryClickListener(new BackClickListener(this));

        // Save appears only after an edit, as a bordered subtitle button that triggers
        // onSaveClicked.
        if (edited) {
            builder = builder.setBordered(true)
                    .setSubtitle(getString(R.string.save))
                    .setSecondaryClickListener(new SaveClickListener(this));
        }

        return builder.build();
    }


    final void onBackClicked() {
        navigationHost.goBack();
    }

    /**
     * Sends the current setting objects, the second one possibly null; the presenter leaves a null
     * second item out of the saved list.
     */
    final void onSaveClicked() {
        ((ClassroomModePresenter) getPresenter()).saveSettings(interval1Setting, interval2Setting);
    }


    @Override
    public final MvpPresenter createPresenter() {
        // A null id is passed on when there are no arguments.
        String deviceId = getArguments() != null ? getArguments().getString("DEVICE_ID") : null;
        return new ClassroomModePresenter(deviceId);
    }


    /**
     * Empty target for CancelClickListener.
     */
    static final void noOp() {}
}
