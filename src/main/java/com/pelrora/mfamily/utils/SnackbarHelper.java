/*
 * Shows in-app notices for an activity. Short text messages go through Crouton, button tips slide
 * into the layout's tip_handle container, and button toasts are built with SuperActivityToast.
 * Text messages funnel through showMessage, which skips the message while the app is backgrounded,
 * moves the work to the main thread and then runs showMessageInternal. showMessageInternal drops
 * repeats of the same text for 5 seconds. clearAll cancels croutons and resets that suppression.
 */
package com.pelrora.mfamily.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;
import com.pelrora.mfamily.ui.notices.ToastTip;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class SnackbarHelper {

    private static Map<String, Long> lastShownTimes = new HashMap<>();
    /**
     * Maps message text to the time in milliseconds before which the same text is not shown again.
     */
    private static Map<String, Long> messageExpiry = new HashMap<>();

    public static void showMessage(final Activity activity, final String message, final int duration, final NoticeType type, final int croutonHandleId) {
        // Nothing is shown or queued while AppForegroundTracker reports the app as backgrounded.
        if (AppForegroundTracker.getInstance().isInBackground()) {
            return;
        }

        // Crouton works with views, so calls from other threads are posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showMessageInternal(activity, message, duration, type, croutonHandleId));
        } else {
            showMessageInternal(activity, message, duration, type, croutonHandleId);
        }
    }

    /**
     * Repeats are suppressed for 5 seconds: text shown at t=1000 ms gets expiry 6000, so a call at
     * t=3000 is dropped and one at t=6001 is shown.
     */
    private static void showMessageInternal(final Activity activity, final String message, final int duration, final NoticeType type, final int croutonHandleId) {
        Long expiryTime = messageExpiry.get(message);
        if (expiryTime != null && expiryTime > System.currentTimeMillis()) {
            return;
        }

        Pair<Integer, Integer> colors = MessageColors.getMessageColors(type);
        // The first value of the pair is treated as a colour resource id and resolved through
        // getColor.
        int bgColor = colors.first;
        int textColor = colors.second;
        Style messageStyle = new Style.Builder(Style.INFO)
                .setTextAppearance(R.style.Body1)
                .setConfiguration(new Configuration.Builder().setDuration(duration).build())
                .setBackgroundColorValue(activity.getResources().getColor(bgColor))
                .setTextColor(textColor)
                .setPaddingDimensionResId(R.dimen.crouton_padding)
                .build();

        Crouton.showText(activity, AppUtils.wrapWithDirectionMark(message), messageStyle, croutonHandleId);
        // The expiry is recorded only after the crouton has been handed to Crouton.
        expiryTime = System.currentTimeMillis() + 5000;
        messageExpiry.put(message, expiryTime);
    }

    /**
     * Inflates the alert layout, shows the settings view only when asked, and joins the three text
     * parts with buildSpannableText. It shows the result for 5000 ms in the crouton_handle area.
     * The view is returned so the caller can reach its children.
     */
    public static View showAlert(Activity activity, boolean showSettingBtn, String message, String part2, String part3) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.notification_alert, null);
        if (showSettingBtn) {
            view.findViewById(R.id.tv_settings).setVisibility(View.VISIBLE);
        }

        SpannableString messageSpannable = AppUtils.buildSpannableText(message, part2, part3);

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(messageSpannable);

        Crouton crouton = Crouton.make(activity, view, R.id.crouton_handle, new Configuration.Builder().setDuration(5000).build());
        crouton.show();

        return view;
    }

    /**
     * Null activity or message is ignored here; the five-argument overload does no such check.
     */
    public static void showMessage(final Activity activity, final String message, final int duration, final NoticeType type) {
        if (activity == null || message == null) {
            return;
        }

        showMessage(activity, message, duration, type, R.id.crouton_handle);
    }

    public static void showNotice(Activity activity, String message, int duration, NoticeType type) {
        showMessage(activity, message, duration, type);
    }

    /**
     * Inflates a tip with an icon, text and two buttons and slides it into the tip_handle
     * container. Either button first starts the slide-out and then runs the tip's own listener
     * when one is set.
     */
    public static void showTip(Activity activity, final ToastTip toastTip) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.notification_tip_layout, null);
        view.setBackgroundColor(Color.WHITE);

        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.tip_handle);

        // The button listeners hold the activity only weakly, so a showing tip does not keep a
        // closed activity alive.
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        ImageView icon = (ImageView) view.findViewById(R.id.tip_icon);
        TextView text = (TextView) view.findViewById(R.id.tip_text);
        Button leftButton = (Button) view.findViewById(R.id.tip_left_button);
        Button rightButton = (Button) view.findViewById(R.id.tip_right_button);

        icon.setImageResource(toastTip.getIconRes());
        text.setText(toastTip.getText());

        leftButton.setText(toastTip.getLeftButtonText());
        leftButton.setOnClickListener(v -> {
            hideTip(weakActivity, container, view);

            if (toastTip.getLeftClickListener() != null) {
                toastTip.getLeftClickListener().onClick(v);
            }
        });

        rightButton.setText(toastTip.getRightButtonText());
        rightButton.setOnClickListener(v -> {
            hideTip(weakActivity, container, view);

            if (toastTip.getRightClickListener() != null) {
                toastTip.getRightClickListener().onClick(v);
            }
        });

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        container.startAnimation(animation);

        container.addView(view);
    }

    private static void hideTip(WeakReference<Activity> weakActivity, ViewGroup container, View tipView) {
        Activity activity = weakActivity.get();
        // When the activity is gone, no animation runs and the tip view stays in its container.
        if (activity == null) return;

        Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        // When the animation ends, TipHideListener empties the whole container, not just this tip.
        outAnimation.setAnimationListener(new TipHideListener(container));
        tipView.startAnimation(outAnimation);
    }

    /**
     * Works like showTip but uses the battery alert layout, which has no icon, and hides through
     * hideBatteryAlertTip.
     */
    public static void showBatteryAlertTip(Activity activity, final ToastTip toastTip) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.set_battery_alert_tip_layout, null);
        view.setBackgroundColor(Color.WHITE);

        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.tip_handle);

        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        TextView text = (TextView) view.findViewById(R.id.tip_text);
        Button leftButton = (Button) view.findViewById(R.id.tip_left_button);
        Button rightButton = (Button) view.findViewById(R.id.tip_right_button);

        text.setText(toastTip.getText());

        leftButton.setText(toastTip.getLeftButtonText());
        leftButton.setOnClickListener(v -> {
            hideBatteryAlertTip(weakActivity, container, view);

            if (toastTip.getLeftClickListener() != null) {
                toastTip.getLeftClickListener().onClick(v);
            }
        });

        rightButton.setText(toastTip.getRightButtonText());
        rightButton.setOnClickListener(v -> {
            hideBatteryAlertTip(weakActivity, container, view);

            if (toastTip.getRightClickListener() != null) {
                toastTip.getRightClickListener().onClick(v);
            }
        });

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        container.startAnimation(animation);

        container.addView(view);
    }

    private static void hideBatteryAlertTip(WeakReference<Activity> weakActivity, ViewGroup container, View tipView) {
        Activity activity = weakActivity.get();
        if (activity == null) return;

        Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        outAnimation.setAnimationListener(new BatteryTipHideListener(container));
        tipView.startAnimation(outAnimation);
    }

    /**
     * Builds a white SuperActivityToast with one button, using colour and text-size resources, and
     * wraps the click listener in an OnClickWrapper. Nothing here displays the toast, so the
     * caller must show it.
     */
    public static SuperActivityToast createToast(Activity activity, String message, String buttonText, SuperToast.OnClickListener onClickWrapper) {
        Resources resources = activity.getResources();
        SuperActivityToast toast = new SuperActivityToast(activity, SuperToast.Type.BUTTON);
        toast.setIndeterminate(true);
        toast.setBackground(SuperToast.Background.WHITE);
        toast.setShowImmediate(true);
        toast.setTextColor(resources.getColor(R.color.general1));
        toast.setTextSize(resources.getInteger(R.integer.history_toast_text_size));
        toast.setText(message);
        toast.setButtonTextSize(resources.getInteger(R.integer.history_toast_button_text_size));
        toast.setButtonTypefaceStyle(Typeface.BOLD);
        toast.setButtonTextColor(resources.getColor(R.color.primary));
        toast.setButtonText(buttonText);
        toast.setDividerColor(resources.getColor(R.color.general4));
        toast.setOnClickWrapper(new OnClickWrapper("", onClickWrapper));

        return toast;
    }

    /**
     * Removes this activity's croutons, cancels every queued crouton and empties both maps, so
     * suppressed texts can show again at once.
     */
    public static void clearAll(Activity activity) {
        Crouton.clearCroutonsForActivity(activity);
        Crouton.cancelAllCroutons();

        lastShownTimes.clear();
        messageExpiry.clear();
    }

    /**
     * Server error, no-internet and wrong-time notices last 2500 ms and skip only a null activity.
     */
    public static void showServerError(Activity activity) {
        if (activity == null) return;
        SnackbarHelper.showMessage(activity, activity.getString(R.string.server_felt_bad_try_again), 2500, NoticeType.ERROR);
    }

    public static void showNoInternet(Activity activity) {
        if (activity == null) return;
        SnackbarHelper.showMessage(activity, activity.getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
    }

    public static void showWrongTime(Activity activity) {
        if (activity == null) return;
        SnackbarHelper.showMessage(activity, activity.getString(R.string.wrong_time), 2500, NoticeType.WARNING);
    }

    public static void showSomethingWrong(Activity activity) {
        SnackbarHelper.showError(activity, R.string.something_went_wrong_try_again);
    }

    /**
     * Success, error and info notices skip a null or finishing activity; errors and info last 5000
     * ms, success 2500 ms.
     */
    public static void showSuccess(Activity activity) {
        if (!isActive(activity)) return;
        SnackbarHelper.showMessage(activity, activity.getString(R.string.success), 2500, NoticeType.INFO);
    }

    public static void showError(Activity activity, int stringId) {
        if (!isActive(activity)) return;
        SnackbarHelper.showError(activity, activity.getString(stringId));
    }

    public static void showError(Activity activity, String message) {
        if (!isActive(activity)) return;
        SnackbarHelper.showMessage(activity, message, 5000, NoticeType.ERROR);
    }

    public static void showInfo(final Activity activity, final int stringId) {
        if (!isActive(activity)) return;
        SnackbarHelper.showInfo(activity, activity.getString(stringId));
    }

    public static void showInfo(final Activity activity, final String message) {
        if (!isActive(activity))
            return;
        SnackbarHelper.showMessage(activity, message, 5000, NoticeType.INFO);
    }

    public static void showCircleDeleted(Activity activity) {
        if (!isActive(activity)) return;
        String message = activity.getString(R.string.circle_you_join_deleted);
        if (!isActive(activity)) return;
        SnackbarHelper.showMessage(activity, message, 5000, NoticeType.WARNING);
    }

    /**
     * An activity counts as usable when it is non-null and not finishing.
     */
    private static boolean isActive(Activity activity) {
        return !(activity == null || activity.isFinishing());
    }
}
