/*
 * Shows a user's devices as a badge. A single device appears as its icon clipped to a circle,
 * several devices as their count inside a filled circle, and none as nothing. count encodes the
 * state: -1 means cleared, 0 means a single icon, and a positive value is the number drawn.
 * setUser loads the device list asynchronously and passes it to setDevices. setFriend clears the
 * badge for invites. onDraw switches on count.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DevicesBadgeView extends AppCompatImageView {

    private Paint textPaint;
    private Paint circlePaint;
    private int count;

    public DevicesBadgeView(Context context) {
        this(context, null);
    }

    public DevicesBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevicesBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textPaint = new Paint();
        this.textPaint.setColor(getResources().getColor(R.color.general1));
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.circlePaint = new Paint();
        this.circlePaint.setColor(getResources().getColor(R.color.general3));
    }

    public final void setUser(UserItem user) {
        // The device list is loaded on the io scheduler and delivered on the main thread.
        DeviceRepository.getInstance().getDevicesByUser(user.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceItem>>() {
                    @Override
                    public void call(List<DeviceItem> devices) {
                        setDevices(devices);
                    }
                }, throwable -> Timber.e(throwable, "Failed to load devices"));
    }

    public final void setFriend(FriendItem friend) {
        if (!friend.isInvite()) {
            // A friend that is not an invite is treated as a user, and its devices are loaded
            // through setUser.
            setUser((UserItem) friend);
            return;
        }
        clearBadge();
    }

    private void clearBadge() {
        // -1 makes onDraw fall back to the default image drawing, and with a null drawable nothing
        // appears.
        this.count = -1;
        setImageDrawable(null);
        invalidate();
    }

    public final void setDevice(DeviceItem device) {
        setDevices(Collections.singletonList(device));
    }

    /**
     * An empty list clears the badge.
     */
    public final void setDevices(List<DeviceItem> devices) {
        if (!devices.isEmpty()) {
            final int size = devices.size();
            // With more than one device, only count changes and the previous image drawable stays
            // set. The single-device path resets count to 0.
            if (size > 1) {
                this.count = size;
                invalidate();
                return;
            }
            this.count = 0;
            // The single device's icon comes from DeviceIconResolver. onDraw then clips it to a
            // circle, because count is 0.
            setImageResource(DeviceIconResolver.resolve(devices.get(0))
                    .iconResId);
            return;
        }
        clearBadge();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.count == -1) {
            super.onDraw(canvas);
        } else if (this.count > 0) {
            float width = (float) getWidth();
            this.textPaint.setTextSize(width - 0.2f * width);
            float radius = getWidth() / 2;
            canvas.drawCircle(radius, radius, radius, this.circlePaint);
            String text = String.valueOf(this.count);
            // x centres the text horizontally by its measured width. y moves the baseline by
            // -(descent+ascent)/2 to centre it vertically: ascent -30 and descent 8 shift it down
            // by 11.
            canvas.drawText(text,
                    (int) (radius - (this.textPaint.measureText(text) / 2.0f)),
                    (int) (radius - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f)),
                    this.textPaint);
            return;
        } else {
            // Here count is 0. The drawable is cast to BitmapDrawable and copied as a mutable
            // ARGB_8888 bitmap for ImageHelper. super.onDraw is not called, so only the circular
            // version is drawn. Drawing is skipped before layout, when the size is still zero.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                if (getWidth() != 0 && getHeight() != 0) {
                    canvas.drawBitmap(
                            ImageHelper.toCircleBitmap(((BitmapDrawable) drawable).getBitmap()
                                    .copy(Bitmap.Config.ARGB_8888, true), getWidth(), -1),
                            0,
                            0,
                            null);
                }
            }
        }
    }
}
