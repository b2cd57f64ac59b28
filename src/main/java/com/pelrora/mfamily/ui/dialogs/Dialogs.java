/*
 * Static factory methods for the app's dialogs. Most of them build through DialogBuilder from
 * string resources and listeners and return the dialog to the caller unshown; showSdCardDialog
 * shows its own. The delete-user and premium dialogs instead put a layout into a plain Dialog with
 * no title. The premium ones send their action button through PremiumClickListener back into
 * dismissAndOpen, which closes the dialog and switches MainActivity to a Screen.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.carrotrocket.geozilla.BuildConfig;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.StringUtils2;

public class Dialogs {
	static final String className = "com.pelrora.mfamily.ui.dialogs.d";

	public static Dialog createProgressDialog(Activity activity) {
		// Compact progress dialog with an icon and the in-progress message; auto-dismiss is off,
		// so the caller closes it.
		return new TimedDialogBuilder(activity)
				.setIconResId(R.drawable.in_progress)
				.setMessage(activity.getString(R.string.in_progress))
				.setCompact(true)
				.setAutoDismiss(false)
				.build();
	}
	
	/**
	 * This dialog is made cancelable, so back press closes it.
	 */
	public static Dialog createCancelableProgressDialog(Activity activity) {
		Dialog dialog = createProgressDialog(activity);
		dialog.setCancelable(true);
		return dialog;
	}
	
	public static Dialog createRateDialog(final Context context) {
		return new DialogBuilder(context)
				.setContent(context.getString(R.string.rate_body))
				.setTitle(R.string.rate_title)
				.setPositiveText(R.string.rate_positive)
				.setNegativeText(R.string.rate_negative)
				.setButtonColor(R.color.general1)
				.setType(DialogActions.CONFIRM)
				.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Play Store app's market: link is tried first. When starting it
						// throws, for example because no activity handles that scheme, the same
						// intent is retried with the web store address.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
							context.startActivity(intent);
						}
					}
				}).build();
	}
	
	public static Dialog createDeleteUserDialog(Context context, String name, View.OnClickListener listener) {
		// Plain Dialog with a custom layout; the listener goes on the delete button only, so
		// closing the dialog after the delete is up to that listener.
		Dialog dialog = new Dialog(context);
		String text = context.getString(R.string.delete_user_dialog_description, name);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete_dependent_user);
		dialog.findViewById(R.id.delete_button).setOnClickListener(listener);
		((TextView) dialog.findViewById(R.id.description)).setText(text);
		return dialog;
	}
	
	public static Dialog createDeleteDeviceDialog(Context context, String name, View.OnClickListener listener) {
		// No type is set, so the default CONFIRM layout gives Delete and Cancel buttons; Cancel
		// dismisses on its own, Delete only calls the listener.
		return new DialogBuilder(context)
				.setTitle(R.string.delete_device)
				.setContentColor(context.getResources().getColor(R.color.general4))
				.setContent(context.getString(R.string.delete_device_dialog, name))
				.setPositiveText(R.string.delete)
				.setNegativeText(R.string.cancel)
				.setPositiveListener(listener)
				.build();
	}

	public static Dialog createUpdateAppDialog(final Context context) {
		// With CONFIRM by default and no negative text, the negative button falls back to the
		// cancel string; any failure to open the store is swallowed.
		return new DialogBuilder(context)
				.setContent(context.getString(R.string.update_your_app_text))
				.setTitle(R.string.update_required)
				.setPositiveText(R.string.update)
				.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
						try {
							context.startActivity(intent);
						} catch (Exception ignored) {}
					}
				})
				.build();
	}

	public static Dialog createLocationErrorDialog(Context context, View.OnClickListener listener) {
		// Positive button runs the caller's listener, which the title and button text tie to
		// opening location settings.
		return new DialogBuilder(context)
				.setContent(context.getString(R.string.try_turning_location_services))
				.setTitle(R.string.unable_to_send_location)
				.setPositiveText(R.string.go_to_settings)
				.setNegativeText(R.string.cancel)
				.setType(DialogActions.CONFIRM)
				.setPositiveListener(listener)
				.build();
	}

	public static Dialog createPremiumDialog(Context context) {
		// MESSAGE type matches neither button case in DialogBuilder.build, so no button texts or
		// callbacks are set there.
		return new DialogBuilder(context)
				.setContent(StringUtils2.getStringWithCount(context,
						R.string.congrats_you_are_granted_with_premium_subscription))
				.setTitle(R.string.congrats)
				.setType(DialogActions.MESSAGE)
				.build();
	}

	public static Dialog createDateTimeDialog(final Context context) {
		// Check Now opens the system date and time settings; the dialog itself stays open because
		// positive clicks don't dismiss.
		return new DialogBuilder(context)
				.setContent(context.getString(R.string.check_it_in_settings_date_and_time))
				.setTitle(R.string.incorrect_date_or_time_on_your_phone)
				.setType(DialogActions.CONFIRM)
				.setNegativeText(R.string.cancel)
				.setPositiveText(R.string.check_now)
				.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
					}
				})
				.build();
	}

	public static Dialog createLocationSettingsDialog(final Context context) {
		// Black content, general1 title and primary buttons; as the default CONFIRM type, it also
		// shows a cancel button.
		return new DialogBuilder(context)
				.setTitle(R.string.location_settings)
				.setContentColorBlack()
				.setContent(context.getString(R.string.adjust_location_settings))
				.setTitleColor()
				.setButtonColor(R.color.primary)
				.setPositiveText(R.string.adjust)
				.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.build();
	}

	public static Dialog createMiuiDialog(final Context context, View.OnClickListener listener) {
		// Same styling as the location settings dialog, with the caller's listener on the how-to
		// button.
		return new DialogBuilder(context)
				.setTitle(R.string.your_phone_uses_miui_firmware)
				.setContentColorBlack()
				.setContent(context.getString(R.string.miui_dialog_content_text))
				.setTitleColor()
				.setButtonColor(R.color.primary)
				.setPositiveText(R.string.view_how_to)
				.setPositiveListener(listener)
				.build();
	}

	public static Dialog createFreePremiumDialog(MainActivity activity){
		Dialog dialog = createPremiumLayoutDialog(activity, R.layout.dialog_free_premium, Screen.TRIAL_PREMIUM);
		TextView description = (TextView) dialog.findViewById(R.id.description);
		// The text is parsed as HTML, so markup in free_premium_unlocked shows as formatting.
		description.setText(Html.fromHtml(activity.getString(R.string.free_premium_unlocked)));
		return dialog;
	}

	public static Dialog createCoffeePremiumDialog(MainActivity activity){
		return createPremiumLayoutDialog(activity, R.layout.dialog_coffee_premium, Screen.PREMIUM_SCHEDULE);
	}

	private static Dialog createPremiumLayoutDialog(final MainActivity activity, int layoutResId, final Screen screen) {
		// The action button in the given layout closes the dialog and opens the given screen on
		// the activity.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		dialog.findViewById(R.id.action_button).setOnClickListener(new PremiumClickListener(dialog, activity, screen));
		return dialog;
	}

	/**
	 * Shared by PremiumClickListener: dismisses before switching screens, and passes false as the
	 * second argument to switchScreen.
	 */
	static final void dismissAndOpen(Dialog dialog, MainActivity activity, Screen screen) {
		dialog.dismiss();
		activity.switchScreen(screen, false);
	}

	public static Dialog createOkDialog(Context context, String message) {
		// The message is passed to setMessage, which DialogBuilder shows as the title; no content
		// text is set.
		return new DialogBuilder(context)
				.setType(DialogActions.OK)
				.setMessage(message)
				.setPositiveText(R.string.ok)
				.setButtonColor(R.color.accent)
				.build();
	}

	public static void showSdCardDialog(Activity activity) {
		// Built and shown at once, so nothing is returned for the caller to close.
		new DialogBuilder(activity)
				.setContent(activity.getString(R.string.please_insert_sd_card))
				.setTitle(R.string.notice)
				.setType(DialogActions.MESSAGE)
				.build()
				.show();
	}
}
