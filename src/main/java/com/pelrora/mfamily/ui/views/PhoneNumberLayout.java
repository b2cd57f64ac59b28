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
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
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
public class PhoneNumberLayout extends MvpRelativeLayout<PhoneNumberView, PhoneNumberPresenter>
        implements CountrySelectListener, PhoneNumberView
{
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
    private Activity activity;
    private Country selectedCountry;
    private ClickListener onContinueListener;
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

        // Tapping either the code or the name opens the country picker through the presenter.
        countryCodeView.setOnClickListener(v -> getPresenter().showCountriesDialog());
        countryNameView.setOnClickListener(v -> getPresenter().showCountriesDialog());

        // Every editor action, not only Done, starts continue and consumes the event.
        phoneEditText.setOnEditorActionListener((v, actionId, event) ->
        {
            getPresenter().continueClicked();
            return true;
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        PhoneNumberPresenter presenter = getPresenter();
        // The preset number must be given to the presenter before the device number lookup
        // finishes and reaches it.
        presenter.presetNumber = presetNumber;
        // The device phone number is read on the io scheduler, and the result reaches
        // PhoneNumberAction on the main thread.
        Observable.just((Object) PhoneUtils.getPhoneNumber(MFamilyApplication.getInstance(), false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PhoneNumberAction(presenter));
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
        // Without a handler nothing is shown and only a debug log entry is written.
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
    public final void proceed()
    {
        if (onContinueListener != null)
        {
            onContinueListener.onClick();
        }
        else
        {
            // Continue is ignored, apart from a debug log entry, until setOnContinueListener has
            // been called.
            CrashLogger.logDebug(TAG);
        }
    }

    public final void setPresetNumber(String presetNumber)
    {
        this.presetNumber = presetNumber;
    }

    @Override
    public final String getFullPhoneNumber()
    {
        // The number is the dial code followed by the raw input, with no trimming or formatting.
        // For example, "+44" and "7700" give "+447700".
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
        // An empty string, not null, is returned while no country is selected.
        return "";
    }

    @Override
    public final void setCountry(Country country)
    {
        if (country != null)
        {
            selectedCountry = country;
            countryCodeView.setText("+" + country.getPhoneCode());
            // The flag is looked up as a mipmap named after the ISO code with a "_flag" suffix.
            String flagName = country.getIsoCode() + "_flag";
            flagView.setVisibility(VISIBLE);
            ImageHelper.getImageLoader()
                    .a(ImageHelper.getMipmapId(getContext(), flagName))
                    .a(flagView);
            countryNameView.setText(country.getName());
        }
        else
        {
            flagView.setVisibility(INVISIBLE);
            countryNameView.setText(getContext().getString(R.string.unknown_country));
        }
    }

    public final String getCountryDialCode()
    {
        String countryCode = countryCodeView.getText().toString();
        // The "+" is added if missing, because the code view may hold text that was not set by
        // setCountry.
        if (!countryCode.startsWith("+"))
        {
            countryCode = "+" + countryCode;
        }
        return countryCode;
    }

    @Override
    public final boolean hasInput()
    {
        // True only when the input holds at least one non-whitespace character.
        return !(TextUtils.getTrimmedLength(phoneEditText.getEditableText().toString()) <= 0);
    }

    @Override
    public final void showIncorrectFormatError()
    {
        if (activity != null)
        {
            // The error notice is shown for 5000 ms.
            SnackbarHelper.show(activity,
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
    public final void setPhoneNumber(String nationalPhone)
    {
        phoneEditText.setText(nationalPhone);
        // Whenever a number is filled in, the country is reset to the one reported for the device.
        getPresenter().setCountryByCode(DeviceUtils.getCountryCode(getContext()));
    }

    @Override
    public final void onCountrySelected(Country country)
    {
        getPresenter().setCountryByCode(country.getIsoCode());
    }

    @Override
    public final PhoneNumberPresenter createPresenter()
    {
        return new PhoneNumberPresenter();
    }
}
