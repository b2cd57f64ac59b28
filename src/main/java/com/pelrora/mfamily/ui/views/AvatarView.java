/*
 * Shows a round avatar for several kinds of contact records. Each setter picks a photo location
 * and a display name, then updateImage either hands the location to ImageHelper to load into this
 * image view or switches to drawing a colored circle with the name's initial. setName must run
 * before updateImage in each path, because the placeholder background uses the color that setName
 * computes. Null records and empty names fall back to a "?" initial on black. The view is measured
 * square from its width, and onDraw uses width/2 as the radius for both the placeholder and the
 * border.
 */
package com.pelrora.mfamily.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.SosContact;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;

@SuppressLint("AppCompatCustomView")
public class AvatarView extends AppCompatImageView {
    private String photoUrl;
    private Paint textPaint;
    private Paint backgroundPaint;
    private boolean hasNoPhoto;
    private String initial;
    private int avatarColor;
    private Rect textBounds = new Rect();
    private boolean hasBorder = false;
    private Paint borderPaint;
    private int borderWidth = 0;

    /**
     * Each constructor sets up the same anti-aliased 2dp stroke paint used for the optional
     * border.
     */
    public AvatarView(Context context) {
        super(context);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = DeviceUtils.dpToPx(getContext(), 2);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = DeviceUtils.dpToPx(getContext(), 2);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = DeviceUtils.dpToPx(getContext(), 2);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    public final void setUser(final UserItem user) {
        // A user with no name is shown as the default placeholder even if a photo exists.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            resetToDefault();
            return;
        }

        String cachePath = user.getPhotoFileName();
        String serverPath = user.getPhotoUrl();
        // A cached local copy is used when it exists as a regular file; otherwise the server URL
        // is used.
        photoUrl = FileUtil.isRegularFile(cachePath) ? cachePath : serverPath;

        setName(user.getName());
        updateImage();
    }

    public final void setFriend(FriendItem friend) {
        if (friend == null) {
            resetToDefault();
            return;
        }
        // Dispatches on the record type and casts to match; types not listed here leave the view
        // unchanged.
        switch (friend.getType()) {
            case USER:
                setUser((UserItem) friend);
                break;
            case INVITE:
                InviteItem invite = (InviteItem) friend;
                if (invite == null) {
                    resetToDefault();
                    return;
                }
                photoUrl = invite.getFriendPhoto();
                setName(invite.getName());
                updateImage();
                break;
            case LINK_INVITE:
                LinkInviteItem linkInvite = (LinkInviteItem) friend;
                if (linkInvite == null) {
                    resetToDefault();
                    return;
                }
                // Link invites use only a local photo file; without one, the initial placeholder
                // is shown.
                photoUrl = FileUtil.isRegularFile(linkInvite.getFriendPhoto()) ? linkInvite.getFriendPhoto() : null;
                setName(linkInvite.getUserName());
                updateImage();
                break;
        }
    }

    public final void setSosContact(SosContact contact) {
        if (contact == null) {
            resetToDefault();
            return;
        }
        photoUrl = contact.getIconUrl();
        hasNoPhoto = TextUtils.isEmpty(photoUrl);
        setName(contact.getName());
        updateImage();
    }

    public final void setContact(Contact contact) {
        if (contact == null) {
            resetToDefault();
            return;
        }
        photoUrl = FileUtil.isRegularFile(contact.getIconURI()) ? contact.getIconURI() : null;
        hasNoPhoto = TextUtils.isEmpty(photoUrl);
        setName(contact.getName());
        updateImage();
    }

    public final void setDeviceContact(DeviceContactItem contact) {
        if (contact == null) {
            resetToDefault();
            return;
        }
        photoUrl = contact.getPhotoUrl();
        hasNoPhoto = TextUtils.isEmpty(photoUrl);
        setName(contact.getName());
        updateImage();
    }

    public final void setBranchInvite(BranchInviteItem linkItem) {
        if (linkItem == null) {
            resetToDefault();
            return;
        }
        photoUrl = linkItem.getUserIconUrl();
        setName(linkItem.getUserName());
        updateImage();
    }

    /**
     * An empty location resets the whole view, including the name; otherwise the current name is
     * left as it is.
     */
    public final void setPhotoUrl(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            resetToDefault();
            return;
        }

        this.photoUrl = photoUrl;

        updateImage();
    }

    private void resetToDefault() {
        photoUrl = null;
        setName("");
        updateImage();
    }

    /**
     * Recomputes hasNoPhoto from photoUrl. Without a photo it builds the text and background
     * paints and redraws; with one it delegates the load and drops the paints, since onDraw then
     * defers to the image view.
     */
    private void updateImage() {
        hasNoPhoto = TextUtils.isEmpty(photoUrl);
        if (hasNoPhoto) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setDither(true);
            textPaint.setColor(ContextCompat.getColor(getContext(), getPlaceholderColorRes()));
            textPaint.setTextAlign(Paint.Align.CENTER);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(avatarColor);
            backgroundPaint.setAntiAlias(true);

            invalidate();
        } else {
            ImageHelper.loadImage(photoUrl, AvatarView.this);
            textPaint = null;
            backgroundPaint = null;
        }
    }

    private void setName(String name) {
        // Trimming first means " anna " yields the initial "A", and the background color is
        // derived from the trimmed name.
        String trimmedName = name.trim();
        if (!trimmedName.isEmpty()) {
            initial = trimmedName.substring(0, 1).toUpperCase();
            avatarColor = ImageHelper.getAvatarBackgroundColor(getContext(), trimmedName);
        } else {
            avatarColor = Color.BLACK;
            initial = "?";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view square, with height equal to
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the width; the square measure makes it fit the height as well.
        int radius = getWidth() / 2;
        if (!hasNoPhoto) {
            super.onDraw(canvas);
        } else {
            // The initial's text size equals the radius, for example 40px in an 80px view.
            textPaint.setTextSize(radius);
            canvas.drawCircle(radius, radius, radius, backgroundPaint);

            textPaint.getTextBounds(initial, 0, initial.length(), textBounds);

            // The baseline is shifted down by half the text bounds' height so the glyph sits
            // roughly centered vertically.
            canvas.drawText(initial, radius, textBounds.height() / 2 + radius, textPaint);
        }
        if (hasBorder) {
            // Insetting by half the stroke width keeps the whole border inside the view.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);
        }
    }

    /**
     * Color resource for the initial's text; it is package-visible and non-final, so a subclass
     * can supply another.
     */
    int getPlaceholderColorRes() {
        return R.color.general3;
    }
}
