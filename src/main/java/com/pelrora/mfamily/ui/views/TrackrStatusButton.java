/*
 * Draws a round toggle button whose background and centre icon switch with its checked state, with
 * a half-circle progress gauge across the top. Clicks flip checked, request a redraw and report
 * the new state to an optional ButtonStateListener. setProgress clamps a percentage, turns it into
 * a sweep angle and a band color, then animates sweepAngle, which onDraw reads on each frame.
 * onSizeChanged must run before drawing, because it sets radius and arcBounds from the view width.
 */
package com.pelrora.mfamily.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;

public class TrackrStatusButton extends View {
    private final Paint progressPaint;
    private final Paint trackPaint;
    /**
     * Angle in degrees of the progress arc now shown. The animator writes it step by step, so it
     * can sit between the old and new targets.
     */
    int sweepAngle;
    ButtonStateListener listener;
    private ValueAnimator animator;
    /**
     * Starts at -1, outside the clamped range 0..100, so the first setProgress call always counts
     * as a change, even setProgress(0).
     */
    private int progress;
    private final Paint backgroundPaint;
    private final RectF arcBounds;
    private int radius;
    /**
     * Chooses the icon and background color in onDraw, and is toggled only by the click listener.
     */
    boolean checked;

    public final void setListener(ButtonStateListener listener) {
        this.listener = listener;
    }
    private final Bitmap signalBitmap;
    private final Bitmap signalPressedBitmap;
    private int lineWidth;
    private int linePadding;
    private int activeColor;
    private int inactiveColor;

    public TrackrStatusButton(Context context) {
        super(context);
        progress = -1;
        backgroundPaint = new Paint(1);
        progressPaint = new Paint(1);
        arcBounds = new RectF();
        sweepAngle = 0;
        checked = false;
        signalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal);
        signalPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal_pressed);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_width);
        linePadding = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_padding);
        activeColor = Color.parseColor("#009a8e");
        inactiveColor = Color.parseColor("#04b9aa");
        progressPaint.setColor(Color.parseColor("#fe5f55"));
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(lineWidth);
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(Color.parseColor("#E3E3E3"));
        // Flips the state before notifying so the listener sees the new value. The redraw is only
        // requested, so the icon swaps on the next frame.
        setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                checked = !checked;
                invalidate();
                if (listener != null)
                    if (checked)
                        listener.onChecked();
                    else
                        listener.onUnchecked();
            }
        });
    }

    public TrackrStatusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        progress = -1;
        backgroundPaint = new Paint(1);
        progressPaint = new Paint(1);
        arcBounds = new RectF();
        sweepAngle = 0;
        checked = false;
        signalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal);
        signalPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal_pressed);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_width);
        linePadding = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_padding);
        activeColor = Color.parseColor("#009a8e");
        inactiveColor = Color.parseColor("#04b9aa");
        progressPaint.setColor(Color.parseColor("#fe5f55"));
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(lineWidth);
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(Color.parseColor("#E3E3E3"));
        setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                checked = !checked;
                invalidate();
                if (listener != null)
                    if (checked)
                        listener.onChecked();
                    else
                        listener.onUnchecked();
            }
        });
    }

    public TrackrStatusButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        progress = -1;
        backgroundPaint = new Paint(1);
        progressPaint = new Paint(1);
        arcBounds = new RectF();
        sweepAngle = 0;
        checked = false;
        signalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal);
        signalPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_signal_pressed);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_width);
        linePadding = getResources().getDimensionPixelSize(R.dimen.trackr_indicator_line_padding);
        activeColor = Color.parseColor("#009a8e");
        inactiveColor = Color.parseColor("#04b9aa");
        progressPaint.setColor(Color.parseColor("#fe5f55"));
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(lineWidth);
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(Color.parseColor("#E3E3E3"));
        setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                checked = !checked;
                invalidate();
                if (listener != null)
                    if (checked)
                        listener.onChecked();
                    else
                        listener.onUnchecked();
            }
        });
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // Only the width is used for both axes, so the circle and arc fit a square view. With a
        // width of 200 and linePadding 20, radius is 100 and arcBounds runs from 10 to 190.
        super.onSizeChanged(i, i2, i3, i4);
        radius = i / 2;
        arcBounds.set(linePadding / 2, linePadding / 2, i - linePadding / 2, i - linePadding / 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the running animation so its updates no longer write sweepAngle or call invalidate
        // once the view is off screen. Removing the listeners first means the cancel delivers no
        // further update to them.
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    public final void setProgress(int i) {
        // Clamps the input to 0..100. A value equal to the stored progress does nothing.
        if (i < 0)
            i = 0;
        if (i > 100)
            i = 100;
        int i1 = i;
        if (progress != i1) {
            progress = i1;
            // Percent is mapped onto a half-circle arc of 10 to 180 degrees.
            i = i1 * 180 / 100;
            // Gives small values a visible arc. For example, 3 percent gives 3*180/100 = 5, which
            // is raised to 10, and 50 percent gives 90.
            if (i < 10)
                i = 10;
            else if (i > 180)
                i = 180;
            // If the new target equals the current sweep, the color is not updated either. For
            // example, going from 0 to 5 percent maps both to 10 degrees, so nothing changes.
            if (sweepAngle != i) {
                // Picks the arc color by band: one color up to 30, another below 70, and a third
                // from 70 to 100.
                progressPaint.setColor(i1 <= 30 ? Color.parseColor("#fe5f55") : i1 < 70 ? Color.parseColor("#fbd24d") : Color.parseColor("#04b9aa"));
                // Reuses i1 as the start angle, so the animation begins from whatever sweep is on
                // screen, even midway through an earlier animation.
                i1 = sweepAngle;
                // Cancels any earlier animation so that two animators never write sweepAngle at
                // once.
                if (animator != null) {
                    animator.removeAllUpdateListeners();
                    animator.cancel();
                }
                animator = ValueAnimator.ofInt(new int[]{i1, i});
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        sweepAngle = (Integer) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background circle is inset by the padding and line width so it sits inside the arc
        // stroke. The bitmap is centred on (radius, radius).
        Bitmap bitmap = checked ? signalPressedBitmap : signalBitmap;
        backgroundPaint.setColor(checked ? activeColor : inactiveColor);
        canvas.drawCircle(radius, radius, radius - linePadding - lineWidth, backgroundPaint);
        canvas.drawBitmap(bitmap, radius - bitmap.getWidth() / 2, radius - bitmap.getHeight() / 2, null);
        // Android measures angles clockwise from the 3 o'clock position, so starting at -180 and
        // sweeping a positive angle traces the top half from left to right. The grey track is
        // drawn first and the progress arc is painted over it.
        canvas.drawArc(arcBounds, -180f, 180f, false, trackPaint);
        canvas.drawArc(arcBounds, -180f, sweepAngle, false, progressPaint);
    }
}
