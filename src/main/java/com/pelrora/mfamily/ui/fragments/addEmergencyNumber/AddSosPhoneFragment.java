/*
 * Screen for setting or clearing a device's SOS phone number. It shows the stored number split
 * into a country and a national part, lets the user pick a country and type digits, and passes the
 * combined number to AddSosPhonePresenter. Clicks and the keyboard action reach the presenter
 * through small listener classes. The presenter calls back through the AddSosPhoneView methods to
 * show or hide progress, report errors and close the screen. The country list loads in
 * onCreateView and is shared by the first selection, later selections and the chooser.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.approved_contacts.EditDeviceContactFragment;
import com.pelrora.mfamily.ui.fragments.settings.ChooseCountryFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class AddSosPhoneFragment extends TitledFragment implements CountrySelectListener, AddSosPhoneView {

	Button addButton;
	TextView removeView;
	TextView countryCodeView;
	EditText phoneNumberField;
	ImageView flagView;

	/**
	 * Created in onAttach and used to post the show and hide dialog work to the thread it was
	 * created on.
	 */
	Handler handler;

	private TextView countryNameView;
	private RelativeLayout countryLayout;
	DeviceItem deviceItem;
	/**
	 * Starts empty and is replaced once loading finishes, so lookups made before then find no
	 * country.
	 */
	private ArrayList<Country> countries = new ArrayList<>();

	/**
	 * showProgress calls onNegativeClick, which opens a dialog that does not dismiss itself, and
	 * hideProgress calls onPositiveClick, which closes it.
	 */
	DialogListener progressListener = new DialogListener() {

		// Held weakly so this listener does not keep the dialog alive; a null or cleared reference
		// makes hiding do nothing.
		WeakReference<AutoDismissDialog> progressDialog;

		@Override
		public void onNegativeClick() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Skips the dialog when the fragment is no longer attached, because the
					// builder and getString need the activity.
					if (isAdded()) {
						AutoDismissDialog dialog = new TimedDialogBuilder(getActivity())
							.setIconResId(R.drawable.in_progress)
							.setMessage(getString(R.string.in_progress))
							.setCompact(true)
							.setAutoDismiss(false).build();

						dialog.show();
						// Only the latest dialog is tracked, so a second show before a hide
						// replaces the reference.
						progressDialog = new WeakReference<>(dialog);
					}
				}
			});
		}

		@Override
		public void onPositiveClick() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Dismisses only a dialog that is still referenced and showing, so hiding
					// twice, or hiding without a show, does nothing.
					AutoDismissDialog dialog = progressDialog == null ? null : progressDialog.get();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	};

	public AddSosPhoneFragment() {
	}

	/**
	 * onCreateView reads the SOS phone from the item stored here, so build the fragment through
	 * this method.
	 */
	public static AddSosPhoneFragment newInstance(DeviceItem deviceItem) {

		Bundle args = new Bundle();
		args.putParcelable("deviceItem", deviceItem);

		AddSosPhoneFragment fragment = new AddSosPhoneFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (handler == null) {
			handler = new Handler();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			deviceItem = getArguments().getParcelable("deviceItem");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.add_sos_phone_dialog, container, false);

		addButton = (Button) view.findViewById(R.id.btn_add_emergency);
		removeView = (TextView) view.findViewById(R.id.tv_remove);
		phoneNumberField = (EditText) view.findViewById(R.id.phoneNumber);
		countryCodeView = (TextView) view.findViewById(R.id.countryCode);
		countryNameView = (TextView) view.findViewById(R.id.countryName);
		countryLayout = (RelativeLayout) view.findViewById(R.id.countryLayout);
		flagView = (ImageView) view.findViewById(R.id.countryFlag);

		addButton.setOnClickListener(new SendClickListener(this));
		countryCodeView.setOnClickListener(new CountryClickListener(this));
		phoneNumberField.setOnEditorActionListener(new EditorActionListener(this));

		// With no stored number there is nothing to remove, so the remove link is hidden and gets
		// no listener.
		if (TextUtils.isEmpty(deviceItem.getSosPhone())) {
			removeView.setVisibility(View.INVISIBLE);
		} else {
			removeView.setOnClickListener(new RemoveClickListener(this));
		}

		Observable.just(AppUiUtilsKt.loadCountries(getActivity(), false))
			  .subscribeOn(Schedulers.io())
			  .observeOn(AndroidSchedulers.mainThread())
			  .subscribe(countries -> {
				  this.countries = countries;
				  if (deviceItem.getSosPhone() != null && !deviceItem.getSosPhone().isEmpty()) {
					  try {
						  PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
						  String sosPhone = deviceItem.getSosPhone();
						  // Parsing with region "ZZ" needs the international form, so a missing
						  // plus is added. For example, "15551234567" becomes "+15551234567",
						  // which gives country code 1 and national number 5551234567.
						  if (!sosPhone.startsWith("+")) {
							  sosPhone = "+" + sosPhone;
						  }
						  Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(sosPhone, "ZZ");
						  String countryCode = String.valueOf(phoneNumber.getCountryCode());

						  Country country = null;
						  // Matches by dialling code and stops at the first hit, so countries that
						  // share a code resolve to the first one in list order.
						  for (Country countryIter : this.countries) {
							  if (countryIter.getPhoneCode().equalsIgnoreCase(countryCode)) {
								  country = countryIter;
								  break;
							  }
						  }

						  showCountry(country);
						  phoneNumberField.setText(String.valueOf(phoneNumber.getNationalNumber()));
						  return;
					  } catch (NumberParseException e) {
						  String tag = EditDeviceContactFragment.class.getSimpleName();
						  new StringBuilder("NumberParseException was thrown: ").append(e.toString());
						  CrashLogger.logDebug(tag);
						  // If parsing fails, the raw stored value is shown as it is and the
						  // country falls back to the device's own country.
						  phoneNumberField.setText(deviceItem.getSosPhone());
						  selectCountryByIsoCode(DeviceUtils.getCountryCode(context));
					  }
				  } else {
					  // With no stored number, the device's country is preselected.
					  selectCountryByIsoCode(DeviceUtils.getCountryCode(context));
				  }
			  });

		return view;
	}

	/**
	 * Passes the current list, which is still the empty initial one if loading has not finished.
	 */
	final void openCountryChooser() {
		((MainView) getActivity()).addFragment(ChooseCountryFragment.newInstance(countries));
	}

	@Override
	public final FlagsBase getToolbarConfig() {
		return new ToolbarButtonConfigBuilder()
			.setType(ToolbarButtonType.BACK)
			.setTitle(getString(R.string.title_emergency_contact))
			.build();
	}

	/**
	 * The ISO code match ignores case and the loop does not stop early, so the last matching entry
	 * wins. No match leads to showCountry(null).
	 */
	private void selectCountryByIsoCode(String country) {
		Country countryFound = null;
		for (Country countryIter : countries) {
			if (countryIter.getIsoCode().equalsIgnoreCase(country)) {
				countryFound = countryIter;
			}
		}
		showCountry(countryFound);
	}

	/**
	 * A null country leaves the dialling code already shown in place; it only hides the flag and
	 * shows the unknown-country name.
	 */
	private void showCountry(Country country) {
		if (country != null) {
			countryCodeView.setText("+" + country.getPhoneCode());

			// The flag resource name is the ISO code plus "_flag", so "de" gives "de_flag".
			String flagName = country.getIsoCode() + "_flag";
			flagView.setVisibility(View.VISIBLE);
			ImageHelper.getImageLoader().load(ImageHelper.getMipmapId(getActivity(), flagName)).into(flagView);
			countryNameView.setText(country.getName());
			countryLayout.setVisibility(View.VISIBLE);
		} else {
			flagView.setVisibility(View.INVISIBLE);
			countryNameView.setText(getString(R.string.unknown_country));
		}
	}

	@Override
	public final DeviceItem getDeviceItem() {
		return deviceItem;
	}

	@Override
	public final void onCountrySelected(Country country) {
		// Looks up the loaded list by ISO code instead of using the passed object, so only
		// countries in that list can be shown.
		selectCountryByIsoCode(country.getIsoCode());
	}

	@Override
	public final MvpPresenter<AddSosPhoneView> createPresenter() {
		return new AddSosPhonePresenter();
	}

	/**
	 * Joins the shown dialling code and the typed digits, adding a plus if the code lacks one. For
	 * example, "+44" and "7700900123" give "+447700900123". The field text is appended unchanged,
	 * spaces included.
	 */
	public final String getFullPhoneNumber() {
		StringBuilder builder = new StringBuilder();
		String code = countryCodeView.getText().toString();
		if (!code.startsWith("+")) {
			code = "+" + code;
		}
		builder.append(code);
		builder.append(phoneNumberField.getEditableText().toString());

		return builder.toString();
	}

	@Override
	public final void closeScreen() {
		// Hides the soft keyboard from the focused view before navigating back.
		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		navigationHost.goBack();
	}

	@Override
	public final void showError(Throwable t) {
		ErrorHandler.showError(getActivity(), t);
	}

	@Override
	public final void showProgress() {
		progressListener.onNegativeClick();
	}

	@Override
	public final boolean isPhoneNumberFilled() {
		// Input made only of whitespace counts as empty.
		return TextUtils.getTrimmedLength(phoneNumberField.getEditableText().toString()) > 0;
	}

	@Override
	public final void hideProgress() {
		progressListener.onPositiveClick();
	}

	@Override
	public final void showInvalidNumberError() {
		SnackbarHelper.showMessage(getActivity(), getString(R.string.incorrect_phone_number_format),
						5000, NoticeType.ERROR);
	}

	@Override
	public final String getTitle() {
		return getString(R.string.title_emergency_contact);
	}
}
