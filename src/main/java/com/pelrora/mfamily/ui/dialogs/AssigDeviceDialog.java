/*
 * Dialog fragment that tells the user that the account passed in its arguments has no device with
 * the needed ability, and offers to go to the dependent devices screen. onAttach keeps the host
 * activity as a MainView, and onCreateView reads the "USER" argument, fills the text and wires the
 * two buttons. The action button closes the dialog and then asks the host to add a
 * DependentDevicesFragment.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.fragments.device.DependentDevicesFragment;

public class AssigDeviceDialog extends DialogFragment {

	MainView callback;
	private UserItem user;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MainView; any other activity makes this cast throw
		// ClassCastException.
		callback = (MainView) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The title bar is removed before the content view is returned, since window features must
		// be requested before content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


		// The caller must supply a UserItem under "USER"; its name is formatted into the
		// description just below.
		user = getArguments().getParcelable("USER");
		View view = inflater.inflate(R.layout.battery_assign_device_dialog, container);

		view.findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});

		TextView description = (TextView) view.findViewById(R.id.description);
		Button actionButton = (Button) view.findViewById(R.id.action_button);
		description.setText(getString(R.string.not_have_device_with_ability, user.getName()));
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed first, so the new fragment is added with this dialog
				// already on its way out.
				callback.addFragment(new DependentDevicesFragment());
			}
		});

		return view;
	}
}
