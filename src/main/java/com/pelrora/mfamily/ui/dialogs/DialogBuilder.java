package com.pelrora.mfamily.ui.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.o;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.StringUtils2;

public final class DialogBuilder {
	
	private CharSequence message;
	private CharSequence contentText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    
    /**
     * -1 means not set; build applies a color only when it differs from -1.
     */
    private int buttonColor = -1;
    private int contentColorRes = -1;
    private int titleColorRes = -1;
    private int positiveColorRes = -1;
    private int negativeColorRes = -1;
    private int iconRes = -1;
    /**
     * Stored but never read by build.
     */
    private int contentColor;
    
	private boolean cancelable = true;
	/**
	 * 0 means not set; build falls back to the OK and Cancel strings for CONFIRM.
	 */
	private int positiveTextRes;
	private int negativeTextRes;
	private int titleRes;
	private int type;
	/**
	 * Never assigned, so build always uses contentText rather than a custom view.
	 */
	private int customViewRes; 
	private Context context;
    
	public DialogBuilder(Context context) {
		this.context = context;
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
	
	/**
	 * Despite the parameter name, this sets a field build does not use.
	 */
	public DialogBuilder setContentColor(int colorRes) {
		this.contentColor = colorRes;
		return this;
	}
	
	public DialogBuilder setButtonColor(int colorRes) {
		this.buttonColor = colorRes;
		return this;
	}
	
	public DialogBuilder setPrimaryColor() {
		this.negativeColorRes = R.color.primary;
		return this;
	}
	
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
	
	public final f build() {
		g builder = new g(context);
		
		if(customViewRes != 0) {
			builder.a(customViewRes, true);
		} else {
			// Colors in the content are forced opaque before display.
			builder.b(StringUtils2.withOpaqueColors(contentText));
		}

		switch(type) {
			case DialogActions.CONFIRM: {
				if(positiveTextRes != 0) {
					// Button labels are upper-cased; e.g. "ok" becomes "OK".
					builder.c(context.getString(positiveTextRes).toUpperCase());
				}
				else {
					builder.c(context.getString(R.string.ok).toUpperCase());
				}

				if(negativeTextRes != 0) {
					builder.d(context.getString(negativeTextRes).toUpperCase());
				}
				else {
					builder.d(context.getString(R.string.cancel).toUpperCase());
				}

				builder.a(new o() {
					@Override
					public void a(f dialog, b_2 action) {
						if(positiveListener != null) {
							positiveListener.onClick(dialog.a(action));
						}
					}
				});

				// Only reached for CONFIRM and OK; cancelable is never changed from true in the
				// shown code.
				if(!cancelable) {
					builder.e();
				}

				builder.b(new o() {
					@Override
					public void a(f dialog, b_2 action) {
						// The negative button always dismisses the dialog before its listener
						// runs; the positive callback does not dismiss here.
						dialog.dismiss();
						if(negativeListener != null) {
							negativeListener.onClick(dialog.a(action));
						}
					}
				});

				break;
			}
			// OK shows one button and ignores any negative text or listener.
			case DialogActions.OK: {
				if(positiveTextRes != 0) {
					builder.c(context.getString(positiveTextRes).toUpperCase());
				}
				else {
					builder.c(context.getString(R.string.ok).toUpperCase());
				}

				builder.a(new o() {
					@Override
					public void a(f dialog, b_2 action) {
						if(positiveListener != null) {
							positiveListener.onClick(dialog.a(action));
						}
					}
				});

				if(!cancelable) {
					builder.e();
				}

				break;
			}
		}
		
		if(titleRes != 0) {
			builder.a(StringUtils2.withOpaqueColors(context.getText(titleRes)));
		}
		
		if(message != null) {
			// A message set here is applied after the title, with the same setter form, and so
			// replaces the title when both are set.
			builder.a(StringUtils2.withOpaqueColors(message));
		}
		
		if(contentColorRes != -1) {
			builder.b(contentColorRes);
		}
		
		if(titleColorRes != -1) {
			builder.c(titleColorRes);
		}
		
		if(buttonColor != -1) {
			// Sets both button colors; positive and negative specific colors are applied after, so
			// they win.
			builder.f(buttonColor);
			builder.g(buttonColor);
		}
		
		if(positiveColorRes != -1) {
			builder.g(positiveColorRes);
		}
		
		if(negativeColorRes != -1) {
			builder.f(negativeColorRes);
		}
		
		if (iconRes != -1) {
			builder.a(context.getResources().getDrawable(iconRes));
		}
		
		builder.f();
		TypedValue typedValue = new TypedValue();
		context.getResources().getValue(R.integer.text_line_spacing, typedValue, true);
		float lineSpacing = typedValue.getFloat();
		builder.a(lineSpacing);
		
		f materialDialog = builder.g();
		// Line spacing is applied again on the built dialog's content view so it takes effect on
		// the final text.
		materialDialog.g().setLineSpacing(0f, lineSpacing);
		
		return materialDialog;
	}
	
	
	
	/**
	 * Builders default to a two-button CONFIRM dialog.
	 */
	private static final int defaultType = DialogActions.CONFIRM;
}
