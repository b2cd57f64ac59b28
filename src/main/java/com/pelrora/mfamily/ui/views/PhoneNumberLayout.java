/*
 * A compound phone-number input built on an MVP layout. It inflates an edit field together with
 * country code, country name and flag views, and hands its logic to a PhoneNumberPresenter that it
 * creates itself. On attach it passes any preset number to the presenter and loads the country
 * list off the main thread. The presenter then updates the view through the PhoneNumberCallbacks
 * methods. The host supplies the activity, the country-picker handler and the continue listener
 * through setters; when one is missing, the matching callback only writes a debug log entry.
 */
package com.pelrora.mfamily.ui.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.layout.MvpRelativeLayout;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.fragments.settings.ChooseCountryFragment;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.PhoneUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * custom view that combines editText for phone number, textView for country code,
 * textView for country name, image for Coutry Flag
 */
public class PhoneNumberLayout extends MvpRelativeLayout<PhoneNumberCallbacks, PhoneNumberPresenter>
        implements CountrySelectListener, PhoneNumberCallbacks
{
    /**
     * The class name is the only content of the debug log entries written when a collaborator is
     * missing.
     */
    private static final String TAG = PhoneNumberLayout.class.getName();

    /**
     * edittext to insert phone number
     */
    private EditText phoneEditText;

    /**
     * country code textView
     */
    private TextView countryCodeView;

    /**
     * country name textView
     */
    private TextView countryNameView;

    /**
     * country flag ImageView
     */
    private ImageView flagView;

    /**
     * handler to choose country ( need to show when we choose country)
     */
    private MainView chooseCountryHandler;
    /**
     * Used only to show the invalid-number snackbar; when it is null, the message is logged
     * instead.
     */
    private Activity activity;
    /**
     * The last non-null country shown. getCountryIso reads it, and showing a null country leaves
     * it unchanged.
     */
    private Country selectedCountry;
    private ClickListener onContinueListener;
    /**
     * This value is given to the presenter on each attach, so it must be set before the view is
     * attached to take effect.
     */
    private String presetNumber;

    public PhoneNumberLayout(Context context)
    {
        super(context);

        initViews();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.phone_number_view, this);

        phoneEditText = findViewById(R.id.etPhoneNumber);
        countryCodeView = findViewById(R.id.tvCountryCode);
        countryNameView = findViewById(R.id.tvCountryName);
        flagView = findViewById(R.id.ivCountryFlag);

        // Tapping the code, the name or the flag opens the country picker through the presenter.
        countryCodeView.setOnClickListener(new PhoneNumberCountryClickListener(this));
        countryNameView.setOnClickListener(new PhoneNumberCountryClickListener(this));
        flagView.setOnClickListener(new PhoneNumberFlagClickListener(this));

        phoneEditText.setOnEditorActionListener(new PhoneNumberEditorActionListener(this));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        PhoneNumberPresenter presenter = getPresenter();
        // The preset number must be given to the presenter before the country list is loaded,
        // since the list's callback shows it and picks its country.
        presenter.number = presetNumber;
        // The country list is read on the io scheduler, and the result reaches
        // CountryListLoadedCallback on the main thread.
        Observable.fromCallable(() -> (Object) AppUiUtilsKt.loadCountries(MFamilyApplication.getInstance(), false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountryListLoadedCallback(presenter));
    }

    /**
     * Setting callback about continue click
     */
    public final void setOnContinueListener(ClickListener listener)
    {
        onContinueListener = listener;
    }

    /**
     * Setting activity used to show notifications
     */
    public final void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * handler to show countries
     */
    public final void setChooseCountryHandler(MainView chooseCountryHandler)
    {
        this.chooseCountryHandler = chooseCountryHandler;
    }

    @Override
    public final void showCountries(ArrayList<Country> countries)
    {
        if (chooseCountryHandler != null)
        {
            chooseCountryHandler.addFragment(ChooseCountryFragment.newInstance(countries));
        }
        else
        {
            CrashLogger.logDebug(TAG);
        }
    }

    @Override
    public final void onNumberAccepted()
    {
        if (onContinueListener != null)
        {
            onContinueListener.onAction();
        }
        else
        {
            CrashLogger.logDebug(TAG);
        }
    }

    public final void setPresetNumber(String presetNumber)
    {
        this.presetNumber = presetNumber;
    }

    @Override
    public final String getNumber()
    {
        return getFullPhoneNumber();
    }

    public final String getFullPhoneNumber()
    {
        // The dial code text is joined directly to the input: +44 and 7700 give +447700.
        return getCountryDialCode() + phoneEditText.getEditableText().toString();
    }

    public final String getNationalNumber()
    {
        return phoneEditText.getEditableText().toString();
    }

    public final String getCountryIso()
    {
        if (selectedCountry != null)
        {
            return selectedCountry.getIsoCode();
        }
        // An empty string means no country has been chosen yet.
        return "";
    }

    @Override
    public final void showSelectedCountry(Country country)
    {
        if (country != null)
        {
            selectedCountry = country;
            // The code view gets a leading plus, and getCountryDialCode keeps it rather than
            // adding a second one.
            countryCodeView.setText("+" + country.getPhoneCode());
            // Flag images are found by name, the ISO code followed by _flag, which ImageHelper
            // turns into a mipmap id.
            String flagName = country.getIsoCode() + "_flag";
            flagView.setVisibility(VISIBLE);
            ImageHelper.getImageLoader()
                    .load(ImageHelper.getMipmapId(getContext(), flagName))
                    .into(flagView);
            countryNameView.setText(country.getName());
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the flag's space in the layout. The previous
            // selectedCountry and code text stay as they were.
            flagView.setVisibility(INVISIBLE);
            countryNameView.setText(getContext().getString(R.string.unknown_country));
        }
    }

    public final String getCountryDialCode()
    {
        String countryCode = countryCodeView.getText().toString();
        // A plus is added only when it is missing: 44 becomes +44, while +44 stays as it is.
        if (!countryCode.startsWith("+"))
        {
            countryCode = "+" + countryCode;
        }
        return countryCode;
    }

    /**
     * Ready when the input holds at least one non-whitespace character and the full number is a
     * valid phone number.
     */
    @Override
    public final boolean isNumberReady()
    {
        return !(TextUtils.getTrimmedLength(phoneEditText.getEditableText().toString()) <= 0)
                && PhoneUtils.isValidPhone(getFullPhoneNumber());
    }

    @Override
    public final void showInvalidNumber()
    {
        if (activity != null)
        {
            // The error notice stays on screen for 5000 ms.
            SnackbarHelper.showMessage(activity,
                    getContext().getString(R.string.incorrect_phone_number_format),
                    5000,
                    NoticeType.ERROR);
        }
        else
        {
            CrashLogger.logDebug(TAG);
        }
    }

    @Override
    public final void showNumber(String nationalPhone)
    {
        phoneEditText.setText(nationalPhone);
    }

    @Override
    public final void onCountrySelected(Country country)
    {
        // Only the ISO code of the chosen country is passed to the presenter.
        getPresenter().selectCountryByName(country.getIsoCode());
    }

    @Override
    public final PhoneNumberPresenter createPresenter()
    {
        // The MVP base class calls this to create the presenter bound to this view.
        return new PhoneNumberPresenter();
    }
}
