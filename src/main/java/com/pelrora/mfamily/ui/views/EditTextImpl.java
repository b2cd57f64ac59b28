/*
 * An edit text that tells a SoftInputCallback when it shows or hides the soft keyboard. It can
 * also upper-case its text and hint, and clear its hint while focused. A click or gaining focus
 * shows the keyboard and reports true. A back key press while the keyboard is shown hides it and
 * reports false. Attribute-driven behaviour and listeners are set up only by the constructors that
 * take an AttributeSet.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.view.ids.ViewStyleables;

public class EditTextImpl extends AppCompatEditText {

    public SoftInputCallback callback;
    boolean softInputShown = false;

    private boolean allCaps = false;

    private boolean hintAllCaps = false;

    boolean hintOnFocus = false;

    CharSequence originalHint;

    /**
     * This constructor reads no attributes and installs no listeners. Every flag stays false and
     * originalHint stays null.
     */
    public EditTextImpl(Context context) {
        super(context);
    }

    public EditTextImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupListeners();
        // The hint is captured after readAttributes, so it is the upper-cased hint when either
        // caps option is set. The focus listener restores this value.
        originalHint = getHint();
    }

    public EditTextImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupListeners();
        originalHint = getHint();
    }



    /**
     * Click and focus-gain both request focus, ask the keyboard to show implicitly, and report the
     * shown state. On focus change, hintOnFocus empties the hint while focused and restores
     * originalHint when focus is lost.
     */
    private void setupListeners() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                softInputShown = true;
                requestFocus();
                final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(EditTextImpl.this, InputMethodManager.SHOW_IMPLICIT);
                notifyCallback();
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    softInputShown = true;
                    requestFocus();
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(EditTextImpl.this, InputMethodManager.SHOW_IMPLICIT);
                    notifyCallback();
                }

                if(hintOnFocus) {
                    setHint(hasFocus ? "" : originalHint);
                }
            }
        });
    }

    /**
     * Reports the current softInputShown flag. Calls made while no callback is set are dropped.
     */
    final void notifyCallback() {
        if(callback != null) {
            callback.onToggle(softInputShown);
        }
    }

    public final void setCallback(SoftInputCallback callback) {
        this.callback = callback;
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, ViewStyleables.CustomView);

        String hint = array.getString(3);
        hintAllCaps = array.getBoolean(2, false);
        allCaps = array.getBoolean(0, false);
        hintOnFocus = array.getBoolean(1, false);

        // Either flag upper-cases the current hint, using the default locale. A null hint becomes
        // an empty string.
        if (allCaps || hintAllCaps) {
            this.setHint((getHint() != null ? getHint().toString() : "").toUpperCase());
        }

        array.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor may call setText before allCaps is read, so text set then is
        // not upper-cased.
        CharSequence txt = allCaps && text != null ? text.toString().toUpperCase() : text;
        super.setText(txt, type);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed only while the keyboard is marked shown, so the IME does not handle it
        // too. Other keys, and back while hidden, go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && softInputShown) {
            softInputShown = false;
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            notifyCallback();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
