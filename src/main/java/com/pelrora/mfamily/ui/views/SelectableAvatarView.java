package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.FriendItem;

/**
 * Avatar view with a selected state.
 * Uses a neutral placeholder color when not selected
 */
public class SelectableAvatarView extends AvatarView
{
    boolean selected;

    public SelectableAvatarView(Context context)
    {
        super(context);
    }

    public SelectableAvatarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SelectableAvatarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     *
     * @param friendItem corresponding friend
     * @param selected whether view is selected or not
     */
    public final void bindItem(FriendItem friendItem, boolean selected)
    {
        // Set before setFriend, so the placeholder color read while binding already matches the
        // new selection.
        this.selected = selected;
        super.setFriend(friendItem);
    }

    /**
     * A selected avatar keeps the parent's placeholder color. Otherwise the neutral general3 color
     * is used.
     */
    @Override
    final int getPlaceholderColorRes()
    {
        if (selected)
        {
            return super.getPlaceholderColorRes();
        }
        else
        {
            return R.color.general3;
        }
    }
}
