/*
 * Draws a circular area: a stroked ring, a center bitmap, and up to six user avatars spaced around
 * it. When inactive, a filled circle is laid over everything, optionally with an icon on top; in
 * the DELETE state a delete badge is added. Geometry is computed in onSizeChanged, which lays out
 * the avatar points and then loads the avatar bitmaps off the main thread; setUsers repeats both
 * steps once the view has a width. setCenterBitmap must be called before the first size change,
 * and setState before the first draw, because both values are read there with no default. Most
 * setters only store a value, so the change shows at the next redraw.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.ImageHelper;
import com.view.ids.ViewStyleables;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AreaView extends View {
    /**
     * Its width also sets the ring on which the avatars sit, so it must be non-null by the first
     * onSizeChanged.
     */
    private Bitmap centerBitmap;

    private boolean active = true;
    private boolean showIcon = false;

    private int strokeColor = 0xFF58C8CD;
    private int strokeWidth;
    private int fillColor = 0xCDFFFFFF;
    private int radius;

    private int centerX;
    private int centerY;

    private AreaItem.State state;

    private Paint strokePaint;
    private Paint fillPaint;

    private List<UserItem> users = new ArrayList<>();
    /**
     * Avatar centers indexed by user position, matching avatarBitmaps; layoutAvatars writes only
     * slots below min(users, 6), and drawAvatars skips slots that are still null.
     */
    private Point avatarPoints[] = new Point[6];
    /**
     * The whole list is replaced on the main thread when a load finishes; until then it holds the
     * previous result or nothing.
     */
    List<Bitmap> avatarBitmaps = new ArrayList<>(6);
    int avatarSize;
    private int avatarRadius;

    public AreaView(Context context) {
        this(context, null, 0);
    }

    public AreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes absent from XML keep the field initializers as defaults, and the stroke width
        // falls back to a dimension resource; the array is recycled in finally even if a read
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                ViewStyleables.AreaView, 0, 0);

        Resources r = context.getResources();

        try {
            strokeColor = a.getColor(13, strokeColor);
            fillColor = a.getColor(12, fillColor);

            strokeWidth = a.getDimensionPixelSize(11,
                    r.getDimensionPixelSize(R.dimen.def_outer_circle_stroke_size));

        } finally {
            a.recycle();
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Leaves room for the stroke so the ring fits the smaller side: 200x160 with stroke 10
        // gives (160 - 10) / 2 = 75.
        radius = (Math.min(w, h) - strokeWidth) / 2;

        // Avatars are half the radius wide, and their centers sit midway between the ring and the
        // center bitmap's width: radius 75 with a 40px bitmap gives avatarSize 37 and avatarRadius
        // 57.
        avatarSize = radius / 2;
        avatarRadius = (radius + centerBitmap.getWidth()) / 2;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Layout comes before loading because the load reads avatarSize and drawing reads the
        // points.
        layoutAvatars();
        loadAvatars();
    }

    /**
     * Decodes each user's photo at avatarSize square on an IO thread, then on the main thread
     * swaps in the new bitmap list and requests a redraw; the users reference is captured when
     * this is called.
     */
    private void loadAvatars() {
        // the whole list is emitted as a single item
        Observable.just((Object) users)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        List<Bitmap> bitmaps = new ArrayList<>();
                        for (UserItem user : (List<UserItem>) o)
                            bitmaps.add(ImageHelper.loadUserPhoto(user, avatarSize, avatarSize, true));
                        return bitmaps;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        avatarBitmaps = (List<Bitmap>) o;
                        invalidate();
                    }
                });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // Each dimension is chosen on its own: EXACTLY uses the given size, AT_MOST caps the
        // default by the limit (default 200 with limit 150 gives 150), and UNSPECIFIED uses the
        // default.
        int defaultDimension = getResources().getDimensionPixelSize(R.dimen.area_view_size);

        int desiredWidth;
        int desiredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(defaultDimension, widthSize);
        } else {
            desiredWidth = defaultDimension;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(defaultDimension, heightSize);
        } else {
            desiredHeight = defaultDimension;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only NORMAL and DELETE draw anything; any other state leaves the view blank.
        switch (state) {
            case NORMAL: {
                drawBase(canvas);

                break;
            }
            case DELETE: {
                drawBase(canvas);

                // delete badge on the upper-left of the circle
                Point point = polarToPoint(radius, 5 * Math.PI / 4, centerX, centerY);
                // The badge is decoded from resources on every draw and centered on the ring
                // point.
                Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.alert_delete_checkbox);
                canvas.drawBitmap(deleteBitmap, point.x - deleteBitmap.getWidth() / 2,
                        point.y - deleteBitmap.getHeight() / 2, null);
                break;
            }
        }
    }

    /**
     * Draws in layering order: the ring, the center bitmap, the avatars, and then, for an inactive
     * area, a filled circle over all of them with the optional icon drawn on top of that cover.
     */
    private void drawBase(Canvas canvas) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        canvas.drawCircle(centerX, centerY, radius, strokePaint);

        // Offsets by half the bitmap size so the bitmap is centered.
        canvas.drawBitmap(centerBitmap,
                centerX - centerBitmap.getWidth() / 2,
                centerY - centerBitmap.getHeight() / 2,
                null);

        drawAvatars(canvas);

        if (!active) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);

            if (showIcon)
                drawIcon(canvas);
        }
    }

    private void drawIcon(Canvas canvas) {
        Point point = new Point(centerX, centerY);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_24_px);
        canvas.drawBitmap(iconBitmap, point.x - iconBitmap.getWidth() / 2,
                point.y - iconBitmap.getHeight() / 2, null);
    }

    /**
     * Draws at most six bitmaps, skipping slots whose bitmap came back null or whose point was
     * never laid out; each is offset by half of avatarSize, which centers it when the bitmap is
     * avatarSize wide as requested in loadAvatars.
     */
    private void drawAvatars(Canvas canvas) {

        int limit = Math.min(avatarBitmaps.size(), 6);
        for (int i = 0; i < limit; ++i) {
            Bitmap bitmap = avatarBitmaps.get(i);
            if (bitmap == null || avatarPoints[i] == null)
                continue;


            int x = avatarPoints[i].x - avatarSize / 2;
            int y = avatarPoints[i].y - avatarSize / 2;

            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    // so we are going to place up to six for now
    private static Point polarToPoint(float r, double angle, int centerX, int centerY) {
        // Screen y grows downward, so increasing angles run clockwise; the int cast truncates
        // coordinates toward zero.
        double x = r * Math.cos(angle);
        double y = r * Math.sin(angle);
        Point point = new Point((int) (centerX + x), (int) (centerY + y));
        return point;
    }

// ------------------------------ GETTERS / SETTERS ------------------------------------------

    public final void setUsers(List<UserItem> users) {
        // Points are laid out at once, but loading waits until the view has a width, because
        // avatarSize is still 0 before the first size change; onSizeChanged then performs both
        // steps.
        this.users = users;

        layoutAvatars();

        if (this.getWidth() != 0)
            loadAvatars();
    }

    /**
     * Spaces slots 60 degrees apart starting at the top: pi*(i-2)/3 + pi/6 gives -90 degrees for
     * i=0, -30 for i=1, 30 for i=2, 90 (bottom) for i=3, and so on clockwise. Before the first
     * size change centerX and avatarRadius are 0, so the points are recomputed there.
     */
    private void layoutAvatars() {
        int limit = Math.min(users.size(), 6);
        for (int i = 0; i < limit; ++i) {
            double r = Math.PI;
            double from = 30. / 180. * Math.PI;
            double angle = r * (i - 2) / 3. + from;
            avatarPoints[i] = polarToPoint(avatarRadius, angle, centerX, centerY);
        }
    }

    public final void setState(AreaItem.State state) {
        this.state = state;
        invalidate();
    }

    /**
     * Only stored, with no redraw requested; the icon is drawn only while the area is inactive.
     */
    public final void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Only stored; the cover appears or disappears at the next redraw.
     */
    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
        }
    }

    public final void setCenterBitmap(Bitmap bitmap) {
        this.centerBitmap = bitmap;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
}
