/*
 * A ScrollView that inflates a placeholder layout with an icon, a title, a description and an
 * action button, stretched to fill the viewport. Every constructor runs init, which caches the
 * four child views. When XML attributes are present, init fills each child from its styled
 * attribute, or sets it to GONE when that attribute is absent. The public methods later change the
 * click listener, icon or title text on these cached views. The title setters also make the title
 * visible again, since init may have hidden it.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.view.ids.ViewStyleables;

/**
 * custom view that contains icon, title, description and button. This view can show message
 *  if we don't have any data in our screen
 */
public class NoDisplayedDataView extends ScrollView
{
    ImageView iconView;
    TextView titleView;
    TextView descriptionView;
    Button actionButton;

    public NoDisplayedDataView(final Context context)
    {
        super(context);
        init(null);
    }

    public NoDisplayedDataView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public NoDisplayedDataView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        inflate(getContext(), R.layout.no_data_view, this);
        // Filling the viewport stretches short placeholder content to the full height of the
        // scroll view instead of wrapping it.
        setFillViewport(true);

        iconView = findViewById(R.id.iv_empty_placeholder);
        titleView = findViewById(R.id.tv_empty_title);
        descriptionView = findViewById(R.id.tv_empty_description);
        actionButton = findViewById(R.id.btn_empty_action);

        // A view built in code without attributes keeps the layout's defaults for all four
        // children, and none of them is hidden.
        if (attrs == null)
        {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewStyleables.NoDisplayedDataView, 0, 0);

        // The indexes follow the order of the ViewStyleables.NoDisplayedDataView array: 2 is the
        // icon, 3 the title, 1 the description and 0 the button text.
        int iconRes = a.getResourceId(2, 0);
        String title = a.getString(3);
        String description = a.getString(1);
        String action = a.getString(0);

        // A resource id of 0 means the icon attribute was not set, so the icon is removed from the
        // layout rather than left empty.
        if (iconRes != 0)
        {
            iconView.setImageResource(iconRes);
        }
        else
        {
            iconView.setVisibility(View.GONE);
        }
        if (title != null)
        {
            titleView.setText(title);
        }
        else
        {
            titleView.setVisibility(View.GONE);
        }
        if (description != null)
        {
            descriptionView.setText(description);
        }
        else
        {
            descriptionView.setVisibility(View.GONE);
        }
        if (action != null)
        {
            actionButton.setText(action);
        }
        else
        {
            actionButton.setVisibility(View.GONE);
        }
        // The TypedArray is released only after the last attribute has been read from it.
        a.recycle();
    }

    /**
     * Sets listener into action button
     */
    public final void setActionClickListener(OnClickListener clickListener)
    {
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * sets image to no data view ImageView
     */
    public final void setIcon(Drawable drawable)
    {
        iconView.setImageDrawable(drawable);
    }

    /**
     * @return current button
     */
    public final Button getActionButton()
    {
        return actionButton;
    }

    /**
     * Shows default text If user hasn't family
     */
    public final void showNoFamilyText()
    {
        // Visibility is restored first, because init sets the title to GONE when no title
        // attribute was given.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.empty_chat_text_no_family);
    }

    /**
     * Show message in data view
     *
     * @param message Message to show
     */
    public final void showMessage(String message)
    {
        // Same reason as showNoFamilyText: the title may have been hidden during init.
        titleView.setVisibility(VISIBLE);
        titleView.setText(message);
    }
}
