/*
 * Shows a dialog where the user types a family id, joins that circle over the network and reports
 * the outcome. register() must run before any join: it builds the progress dialog that joinCircle,
 * onFlag and onStatus dismiss, and it adds this controller as a join listener on the circle
 * manager; unregister() removes it. showDialog builds the dialog only when a current user is
 * found. Join is enabled only for eight characters that parse to a positive number, and the Join
 * button and the enter key both lead to joinCircle. Results arrive through the RxJava subscription
 * in joinCircle and also through the StatusListener callbacks.
 */
package com.pelrora.mfamily.ui.circles;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.StatusListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.network.HttpCodes;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.List;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings("deprecation")
public final class JoinFamilyDialogController implements StatusListener {

	MainActivity activity;
	EditText idText;
	private AutoDismissDialog progressDialog;
	private UserManager accountManager;
	private CircleManager circles;
	Dialog dialog;
	TextInputLayout familyIdLayout;

	/**
	 * Analytics label for where the dialog was opened; it keeps its last non-empty value across
	 * showDialog calls.
	 */
	private String source = "";

	public JoinFamilyDialogController(MainActivity activity) {
		this.accountManager = ControllersProvider.getInstance().getUserController();
		this.circles = ControllersProvider.getInstance().getCircleController();
		this.activity = activity;
	}

	public void showDialog(String source) {
		if (!TextUtils.isEmpty(source)) {
			this.source = source;
		}
		// When findCurrentUser returns null the method does nothing and no dialog appears.
		if (accountManager.findCurrentUser(true) != null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_join_family);
			Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
			final Button joinBtn = (Button) dialog.findViewById(R.id.join_button);

			idText = (EditText) dialog.findViewById(R.id.circle_id_text);
			familyIdLayout = (TextInputLayout) dialog.findViewById(R.id.family_id_text_layout);

			joinBtn.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					joinCircle();
				}
			});
			cancelBtn.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					dialog.dismiss();
				}
			});
			// Stays disabled until the text watcher sees a valid id.
			joinBtn.setEnabled(false);

			// Lets the keyboard's enter or done action start the join as well as the button.
			idText.setOnEditorActionListener(new EditorActionForwarder(this));
			idText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clears any earlier error on every keystroke before checking the text again.
					familyIdLayout.setError("");
					// For example, "1234567" (seven characters) keeps Join disabled, and
					// "12345678" enables it.
					boolean canProceed = idText.getText().length() == 8;

					// add specific check on validity
					int id = AppUtils.parseIntOrZero(idText.getText().toString());
					if (canProceed) {
						// parseIntOrZero gives zero or less for text that is not a positive number, so an
						// 8-character entry like "abcdefgh" is refused.
						if (id <= 0) {
							familyIdLayout.setError(activity.getString(R.string.incorrect_family_id_format));
							canProceed = false;
						}
					}

					joinBtn.setEnabled(canProceed);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			dialog.show();
		}
	}

	// Joins on the enter key or the "done" action; never consumes the event.
	final boolean onEnterPressed(int actionId, KeyEvent event) {
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			joinCircle();
		}
		return false;
	}

	void joinCircle() {
		// Only the length is checked here; an id that is not exactly eight characters shows the
		// format error and keeps the dialog open.
		if (idText.getText().length() != 8) {
			familyIdLayout.setError(activity.getString(R.string.incorrect_family_id_format));
			return;
		} else {
			familyIdLayout.setError("");
			dialog.dismiss();
		}

		// Without a network only a warning notice is shown, and the dialog is already closed by
		// then.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// The same parsing as the text watcher; the parsed id is also used in the not-found
			// message.
			final int id = AppUtils.parseIntOrZero(idText.getText().toString());
			ControllersProvider.getInstance();
			PurchaseManager settingsManager = ControllersProvider.getInstance().getSettingsController();
			// When the circle manager reports that the user is not alone and hasPremium is false,
			// the upgrade dialog with the circle-limit message is shown and no request is made.
			if (!circles.isAlone() && !settingsManager.hasPremium()) {
				AppUtils.showUpgradeDialog(activity, StringUtils2.getStringWithCount(activity, R.string.max_circles_limit_exhausted), DialogButtons
						.UPGRADE);
				return;
			} else {
				dialog.dismiss();
				progressDialog.show();
				// Results are observed on the main thread, so the snackbars and dialogs below run
				// there.
				circles.joinCircleByPin(id)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(item -> {
									progressDialog.dismiss();
									SnackbarHelper.showInfo(activity, AppUtils.getFormattedString(R.string.cool_you_joined_circle, item.getName()));
								},
								error -> {
									progressDialog.dismiss();
									Activity activity1 =  activity;
	Intrinsics.checkParameterIsNotNull(activity1, "activity");
	Intrinsics.checkParameterIsNotNull(error, "error");
	// Nothing is shown once the activity is finishing.
	if (!activity1.isFinishing()) {
		if (error instanceof HttpException) {
			HttpException httpException = (HttpException) error;
			// A not-found status shows a message naming the typed id, and a conflict gets its own
			// message. Any other HTTP status, or any non-HTTP error, goes to the generic error
			// dialog.
			if (httpException.code() == HttpCodes.getNotFoundCode()) {
				SnackbarHelper.showError(activity1, activity1.getString(R.string.circle_with_id_format_is_not_found, id));
			} else if (httpException.code() == HttpCodes.getConflictCode()) {
				SnackbarHelper.showError(activity1, R.string.join_family_conflict);
			} else {
				ErrorHandler.showErrorDialog(activity1, error);
			}
		} else {
			ErrorHandler.showErrorDialog(activity1, error);
		}
	}
								});
			}
		} else {
			SnackbarHelper.showNotice(activity, activity.getString(R.string.no_internet_connection),
					2500, NoticeType.WARNING);
		}
	}

	@Override
	public void onFlag(int errorCode, boolean hasHttpError) {
		CircleItem found = null;
		if (!hasHttpError) {
			List<CircleItem> circlesByPin = circles.queryBy("pin", errorCode, null, false);
			if (!circlesByPin.isEmpty()) {
				found = circlesByPin.get(0);
			}
		}
		final CircleItem circle = found;

		// runOnUiThread runs the block on the main thread, where the dialog and snackbar are
		// touched; the analytics event is logged only when there is no HTTP error.
		activity.runOnUiThread(() -> {
			if (!hasHttpError) {
				Analytics.logEventWithParam("joined circle", "From where", JoinFamilyDialogController.this.source);
			}
			progressDialog.dismiss();
			if (circle != null) {
				SnackbarHelper.showInfo(activity, AppUtils.getFormattedString(R.string.cool_you_joined_circle, circle.getName()));
			}
		});
		// Popular places are refreshed on success and on failure, and the refresh runs outside the
		// UI-thread block.
		ControllersProvider.getInstance().getPopularPlacesManager().refreshPlaces();
	}

	@Override
	public void onStatus(int resId, String message, boolean isError) {
		// Errors show the given message as a notice; a status that is not an error only closes the
		// progress dialog.
		activity.runOnUiThread(() -> {
			progressDialog.dismiss();
			if (isError) {
				SnackbarHelper.showNotice(activity, message, 2500, NoticeType.ERROR);
			}
		});
	}

	public void register() {
		// Auto-dismiss is off, so this progress dialog stays up until one of the result paths
		// dismisses it.
		progressDialog = new TimedDialogBuilder(activity)
				.setIconResId(R.drawable.in_progress)
				.setMessage(activity.getString(R.string.in_progress))
				.setCompact(true)
				.setAutoDismiss(false)
				.build();

		circles.addJoinListener(this);
	}

	public void unregister() {
		circles.removeJoinListener(this);
	}
}
