/*
 * Draws a contact's or friend's avatar, either as a loaded image or, when there is no image
 * source, as a coloured circle holding the name's first letter. setFriend and setContact pick the
 * image source and call setNameInitial before refreshAvatar, which depends on that order because
 * it paints the circle with avatarColor. refreshAvatar sets showPlaceholder, and onDraw uses it to
 * choose between the ImageView's own drawing and the circle and letter. onMeasure makes the view
 * square, so onDraw can take half the width as the circle's radius.
 */
package com.pelrora.mfamily.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.TypefaceCache;

public class AvatarImageView extends ImageView {
    /**
     * Circle colour chosen by setNameInitial from the name; opaque black for a blank name.
     */
    private int avatarColor;
    private Paint backgroundPaint;
    /**
     * Uppercased first character of the trimmed name, or "?" for a blank name.
     */
    private String initial;
    private Paint initialPaint;
    /**
     * Local file path or URL for the image; null or empty means the placeholder is drawn.
     */
    private String imageSource;
    /**
     * When true, onDraw draws the initial instead of the image; it is false until a friend or
     * contact is set.
     */
    private boolean showPlaceholder;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AvatarImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @TargetApi(21)
    public AvatarImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public final void setFriend(FriendItem friendItem) {
        switch (friendItem.getType()) {
            case USER: {
                UserItem user = (UserItem) friendItem;
                String photoFileName = user.getPhotoFileName();
                String photoURI = user.getPhotoUrl();
                // A local file, when present, wins over the remote URL.
                this.imageSource = FileUtil.isRegularFile(photoFileName) ? photoFileName : photoURI;
                this.setNameInitial(user.getName());
                this.refreshAvatar();
                break;
            }
            case INVITE: {
                InviteItem inviteItem = (InviteItem) friendItem;
                // Invites use the URL as it is, without a local file check.
                String photoURI = inviteItem.getPhotoUrl();
                this.imageSource = photoURI;
                this.setNameInitial(inviteItem.getName());
                this.refreshAvatar();
                break;
            }
            case LINK_INVITE: {
                LinkInviteItem linkInvite = (LinkInviteItem) friendItem;
                boolean bl = FileUtil.isRegularFile(linkInvite.getFriendPhoto());
                // Link invites use only a local file; without one the source is null and the
                // placeholder is shown.
                String photoURI = bl ? linkInvite.getFriendPhoto() : null;
                this.imageSource = photoURI;
                this.setNameInitial(linkInvite.getUserName());
                this.refreshAvatar();
                break;
            }
        }
    }

    public final void setContact(Contact contact) {
        // Only an existing local icon file counts; anything else leads to the placeholder.
        this.imageSource = FileUtil.isRegularFile(contact.getIconURI()) ? contact.getIconURI() : null;
        this.showPlaceholder = TextUtils.isEmpty(this.imageSource);
        this.setNameInitial(contact.getName());
        this.refreshAvatar();
    }

    private void refreshAvatar() {
        this.showPlaceholder = TextUtils.isEmpty(this.imageSource);
        if (this.showPlaceholder) {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            this.initialPaint = new Paint(1);
            this.initialPaint.setDither(true);
            // -1 is opaque white as an ARGB int.
            this.initialPaint.setColor(-1);
            this.initialPaint.setTextAlign(Paint.Align.CENTER);
            this.initialPaint.setTypeface(TypefaceCache.getTypeface(this.getContext(), this.getContext().getString(R.string.roboto_bold)));
            this.backgroundPaint = new Paint();
            // avatarColor must already be set by setNameInitial, which is why every caller runs it
            // first.
            this.backgroundPaint.setColor(this.avatarColor);
            this.backgroundPaint.setAntiAlias(true);
            this.invalidate();
        } else {
            // Paints are dropped because onDraw only uses them in placeholder mode.
            ImageHelper.loadImage(this.imageSource, this);
            this.backgroundPaint = null;
            this.initialPaint = null;
        }
    }

    private void setNameInitial(String string) {
        // A null name throws here; a blank name falls back to the "?" placeholder.
        if (!string.trim().isEmpty()) {
            this.initial = string.trim().substring(0, 1).toUpperCase();
            // The colour is derived from the untrimmed name, while the letter comes from the
            // trimmed one.
            this.avatarColor = ImageHelper.getAvatarBackgroundColor(this.getContext(), string);
        } else {
            this.initial = "?";
            // -16777216 is opaque black as an ARGB int.
            this.avatarColor = -16777216;
        }
    }

    @Override
    protected void onMeasure(int n, int n2) {
        // The width spec is passed for both dimensions, so the height always matches the width.
        super.onMeasure(n, n);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.showPlaceholder) {
            super.onDraw(canvas);
            return;
        }
        // Half the width is the centre, the radius and the text size; for a width of 96, n is 48
        // and the circle has centre (48, 48) and radius 48.
        int n = this.getWidth() / 2;
        this.initialPaint.setTextSize((float) n);
        canvas.drawCircle((float) n, (float) n, (float) n, this.backgroundPaint);
        // ascent is negative, so subtracting half of (descent + ascent) drops the baseline below
        // the centre and the glyph sits vertically centred.
        canvas.drawText(this.initial, (float) n, (float) n - (this.initialPaint.descent() + this.initialPaint.ascent()) / 2.0f, this.initialPaint);
    }
}
