/*
 * Fluent builder that collects texts, listeners, colors and an icon, and turns them into a
 * MaterialDialog in build. Setters only store values and return this; nothing reaches
 * MaterialDialog.Builder until build runs. The type picks the button layout: CONFIRM gives a
 * positive and a negative button, and OK gives only a positive one. Auto-dismiss is turned off, so
 * the positive button leaves the dialog open unless its listener closes it, while the negative
 * handler dismisses by itself.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.StringUtils2;

public final class DialogBuilder {
	
	private CharSequence message;
	private CharSequence contentText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    
    /**
     * Color and icon fields use -1 to mean "not set", so build skips them unless a setter stored a
     * value.
     */
    private int buttonColor = -1;
    private int contentColorRes = -1;
    private int titleColorRes = -1;
    private int positiveColorRes = -1;
    private int negativeColorRes = -1;
    private int iconRes = -1;
    private int contentColor;
    
	private boolean cancelable = true;
	/**
	 * Text and title resources use 0 to mean "not set"; build then falls back to the ok and cancel
	 * strings.
	 */
	private int positiveTextRes;
	private int negativeTextRes;
	private int titleRes;
	private int type;
	private int customViewRes; 
	private Context context;
    
	public DialogBuilder(Context context) {
		this.context = context;
		// Until setType is called, the builder produces the two-button CONFIRM layout.
		type = defaultType;
	}
	
	public DialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
		return this;
	}
	
	public DialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
		return this;
	}
	
	public DialogBuilder setPositiveText(int positiveTextRes) {
		this.positiveTextRes = positiveTextRes;
		return this;
	}
	
	public DialogBuilder setNegativeText(int negativeTextRes) {
		this.negativeTextRes = negativeTextRes;
		return this;
	}
	
	public DialogBuilder setTitle(int titleRes) {
		this.titleRes = titleRes;
		return this;
	}
	
	public DialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}
	
	public DialogBuilder setContent(CharSequence string) {
		this.contentText = string;
		return this;
	}
	
	public DialogBuilder setType(int type) {
		this.type = type;
		return this;
	}
	
	public DialogBuilder setContentColor(int colorRes) {
		this.contentColor = colorRes;
		return this;
	}
	
	public DialogBuilder setButtonColor(int colorRes) {
		this.buttonColor = colorRes;
		return this;
	}
	
	/**
	 * Despite its name, this sets only the negative button color, to R.color.primary.
	 */
	public DialogBuilder setPrimaryColor() {
		this.negativeColorRes = R.color.primary;
		return this;
	}
	
	/**
	 * Sets the positive button color to R.color.general1, which build applies after setButtonColor
	 * and so overrides it for that button.
	 */
	public DialogBuilder setPositiveColor() {
		this.positiveColorRes = R.color.general1;
		return this;
	}
	
	public DialogBuilder setContentColorBlack() {
		this.contentColorRes = android.R.color.black;
		return this;
	}
	
	public DialogBuilder setTitleColor() {
		this.titleColorRes = R.color.general1;
		return this;
	}
	
	public DialogBuilder setIcon(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}
	
	public final MaterialDialog build() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		
		// With no custom view, the content text is passed through StringUtils2.withOpaqueColors
		// before it is shown.
		if(customViewRes != 0) {
			builder.customView(customViewRes, true);
		} else {
			builder.content(StringUtils2.withOpaqueColors(contentText));
		}

		switch(type) {
			case DialogActions.CONFIRM: {
				// A missing positive text falls back to R.string.ok, and every button label is
				// upper-cased.
				if(positiveTextRes != 0) {
					builder.positiveText(context.getString(positiveTextRes).toUpperCase());
				}
				else {
					builder.positiveText(context.getString(R.string.ok).toUpperCase());
				}

				if(negativeTextRes != 0) {
					builder.negativeText(context.getString(negativeTextRes).toUpperCase());
				}
				else {
					builder.negativeText(context.getString(R.string.cancel).toUpperCase());
				}

				// The positive handler never dismisses the dialog, because autoDismiss is false
				// below; a listener that wants the dialog closed must close it itself.
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						if(positiveListener != null) {
							positiveListener.onClick(dialog.getActionButton(action));
						}
					}
				});

				if(!cancelable) {
					builder.cancelable(false);
				}

				// The negative handler dismisses first and then calls the listener, which receives
				// the pressed action button view.
				builder.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						dialog.dismiss();
						if(negativeListener != null) {
							negativeListener.onClick(dialog.getActionButton(action));
						}
					}
				});

				break;
			}
			// OK dialogs get only a positive button with the same fallback text. A type that
			// matches neither case sets no button texts or callbacks.
			case DialogActions.OK: {
				if(positiveTextRes != 0) {
					builder.positiveText(context.getString(positiveTextRes).toUpperCase());
				}
				else {
					builder.positiveText(context.getString(R.string.ok).toUpperCase());
				}

				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						if(positiveListener != null) {
							positiveListener.onClick(dialog.getActionButton(action));
						}
					}
				});

				if(!cancelable) {
					builder.cancelable(false);
				}

				break;
			}
		}
		
		if(titleRes != 0) {
			builder.title(StringUtils2.withOpaqueColors(context.getText(titleRes)));
		}
		
		// A message is also used as a title and is applied after titleRes, so when both are set
		// the message is the last title passed to the builder.
		if(message != null) {
			builder.title(StringUtils2.withOpaqueColors(message));
		}
		
		if(contentColorRes != -1) {
			builder.contentColorRes(contentColorRes);
		}
		
		if(titleColorRes != -1) {
			builder.titleColorRes(titleColorRes);
		}
		
		// The shared button color goes on both buttons first; the per-button colors below are
		// applied later and win. For example, setButtonColor(primary) with setPositiveColor()
		// gives a general1 positive button and a primary negative button.
		if(buttonColor != -1) {
			builder.negativeColorRes(buttonColor);
			builder.positiveColorRes(buttonColor);
		}
		
		if(positiveColorRes != -1) {
			builder.positiveColorRes(positiveColorRes);
		}
		
		if(negativeColorRes != -1) {
			builder.negativeColorRes(negativeColorRes);
		}
		
		if (iconRes != -1) {
			builder.icon(context.getResources().getDrawable(iconRes));
		}
		
		// Auto-dismiss is off so that button presses reach the callbacks above without the dialog
		// closing on its own.
		builder.autoDismiss(false);
		TypedValue typedValue = new TypedValue();
		// The spacing is read as a float from an integer resource, with references resolved, and
		// is given to the builder as the content line spacing.
		context.getResources().getValue(R.integer.text_line_spacing, typedValue, true);
		float lineSpacing = typedValue.getFloat();
		builder.contentLineSpacing(lineSpacing);
		
		MaterialDialog materialDialog = builder.build();
		// The same value is set again on the built content view as the line spacing multiplier,
		// with no extra spacing added.
		materialDialog.getContentView().setLineSpacing(0f, lineSpacing);
		
		return materialDialog;
	}
	
	
	
	private static final int defaultType = DialogActions.CONFIRM;
}
