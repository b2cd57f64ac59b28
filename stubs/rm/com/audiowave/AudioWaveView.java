// Stands in for audiowave-progressbar: rm.com.audiowave.AudioWaveView, a view that draws the bytes of a
// sound as bars and colours them up to the progress (0 to 100).
package rm.com.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {
    private static final int BARS = 50;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] scaled = new byte[0];
    private float progress;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.DKGRAY);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** Takes the sound's bytes and keeps the peak of each of the bars. */
    public void setRawData(byte[] raw) {
        int bars = Math.min(BARS, raw.length);
        byte[] peaks = new byte[bars];
        for (int i = 0; i < raw.length; i++) {
            int bar = (int) ((long) i * bars / raw.length);
            peaks[bar] = (byte) Math.max(peaks[bar], Math.abs(raw[i]));
        }
        scaled = peaks;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaled.length == 0) return;
        float width = getWidth(), height = getHeight(), step = width / scaled.length;
        float progressX = width * progress / 100f;
        for (int i = 0; i < scaled.length; i++) {
            float barHeight = Math.max(1f, height * (scaled[i] & 0x7f) / 127f);
            float left = i * step, top = (height - barHeight) / 2f;
            canvas.drawRect(left, top, left + step * 0.7f, top + barHeight, left < progressX ? progressPaint : wavePaint);
        }
    }
}
