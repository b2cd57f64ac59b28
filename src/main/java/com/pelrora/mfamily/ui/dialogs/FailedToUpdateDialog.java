/*
 * MaterialDialog whose custom layout explains why the given user's location couldn't be updated.
 * The constructor builds the first line from the owner flag: for the owner, couldnt_locate_you
 * plus ". " plus it_happens_if; for someone else, couldnt_locate, a space, the nickname, then the
 * same tail. Owners see only that line. For other users the turned-off section and the notify line
 * are shown, and the iPhone section appears unless the platform is ANDROID.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * A dialog explaining why a user couldn't be located.
 */
public final class FailedToUpdateDialog extends MaterialDialog {

	public FailedToUpdateDialog(Activity activity, UserItem user) {
		// The builder is handed straight to the super constructor, so the views found below
		// already exist in the custom layout.
		super(new MaterialDialog.Builder(activity)
						.customView(R.layout.failed_to_update, false));

		String text = user.isOwner() ? activity.getString(R.string.couldnt_locate_you) :
						String.format("%s %s", activity.getString(R.string.couldnt_locate), user.getNickname());

		text += ". " + activity.getString(R.string.it_happens_if);

		TextView it_happen_if = (TextView) findViewById(R.id.it_happen_if);
		it_happen_if.setText(text);
		boolean isOwner = user.isOwner();
		if(isOwner) {
			findViewById(R.id.turned_off_layout).setVisibility(View.GONE);
			findViewById(R.id.iphone_layout).setVisibility(View.GONE);
			findViewById(R.id.we_will_notify_tv).setVisibility(View.GONE);
		} else {
			findViewById(R.id.turned_off_layout).setVisibility(View.VISIBLE);
			// Any platform other than ANDROID, including a null one, shows the iPhone section.
			if (user.getPlatform() == UserItem.Platform.ANDROID) {
				findViewById(R.id.iphone_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.iphone_layout).setVisibility(View.VISIBLE);
			}
			TextView notifyTv = (TextView) findViewById(R.id.we_will_notify_tv);
			notifyTv.setVisibility(View.VISIBLE);
			// The notify text is filled from a format string with the user's nickname.
			notifyTv.setText(getContext()
							.getString(R.string.well_notify_you_once_format,
											user.getNickname()));
		}
	}
}
