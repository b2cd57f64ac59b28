/*
 * Plays the audio file attached to an SOS notification, with a waveform, a duration label and a
 * play/stop button. setNotification shows a loading state, or loads the file bytes into the
 * waveform, creates a MediaPlayer and prepares it asynchronously. The button is made clickable
 * once preparation finishes. play starts the player and schedules progressUpdater every 250 ms
 * until pause, completion or detach removes it. Detaching releases the player, and reattaching
 * rebuilds it from the remembered notification. Without storage permission, touches on the
 * children are intercepted.
 */
package com.pelrora.mfamily.ui.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;

import java.io.IOException;

import rm.com.audiowave.AudioWaveView;

public class DeviceAudioPlayerView extends FrameLayout {

    private static final String TAG = DeviceAudioPlayerView.class.getCanonicalName();

    MediaPlayer mediaPlayer;
    Handler handler = new Handler();

    ImageView playButton;
    AudioWaveView seekBar;
    private TextView timeView;
    private View loadingIndicator;
    OnClickListener clickListener;
    PlaybackCallback playbackCallback;
    boolean prepared;
    private boolean locked;
    private SosNotification currentNotification;

    /**
     * Reposts itself before doing its work, so it keeps running every 250 ms while a player
     * exists. Progress is a percentage: 3000 ms into 12000 ms gives 25. The label shows the total
     * duration, not the current position.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                handler.postDelayed(progressUpdater, 250);
                final int duration = mediaPlayer.getDuration();
                updateTime(duration);
                final float newValue = duration > 0 ? (mediaPlayer.getCurrentPosition() / (float) duration) * 100 : 0;
                seekBar.setProgress(newValue);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayButton();
            handler.removeCallbacks(progressUpdater);
            // The condition is constant, so the waveform progress is always reset to 0 when
            // playback completes.
            float newValue = 0 > 0 ? (mediaPlayer.getCurrentPosition() / (float) 0) * 100 : 0;
            seekBar.setProgress(newValue);
            if (playbackCallback != null) {
                PlaybackCallback callback = playbackCallback;
            }
        }
    };

    public DeviceAudioPlayerView(Context context) {
        this(context, null);
    }

    public DeviceAudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceAudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeviceAudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.device_audio_player_view, this);
        this.playButton = findViewById(R.id.play_button);
        this.seekBar = findViewById(R.id.seekbar);
        // Consuming every touch stops the user from dragging the waveform, so it cannot be used to
        // seek.
        this.seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.timeView = findViewById(R.id.time);
        this.loadingIndicator = findViewById(R.id.loading_indicator);
        updatePlayButton();
        // A clickListener supplied from outside replaces the built-in play/pause toggle.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(playButton);
                } else {
                    if (!isPlaying()) {
                        play();
                    } else {
                        pause();
                    }
                }
            }
        });
    }

    /**
     * Returning true when the permission is missing sends every touch to this view instead of its
     * children, so the play button cannot be pressed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean hasPermission = hasStoragePermission();
        return !hasPermission;
    }

    /**
     * Button state is changed only when not locked. The waveform and the time label are cleared in
     * every case.
     */
    private void resetPlayer() {
        if (!locked) {
            playButton.setClickable(false);
            playButton.setImageResource(R.drawable.play_chat);
        }
        seekBar.setRawData(new byte[0]);
        updateTime(0);
    }

    /**
     * Covers three cases: a loading notification shows the spinner; a non-null audio path builds a
     * player; a null path resets and shows the play button. An empty path or missing permission
     * returns before any MediaPlayer is created.
     */
    public final void setNotification(SosNotification notification) {
        currentNotification = notification;
        if (notification.isLoading()) {
            playButton.setVisibility(GONE);
            loadingIndicator.setVisibility(VISIBLE);
            resetPlayer();
        } else if (notification.getAudioFile() != null) {
            final String audioFile = notification.getAudioFile();
            if (TextUtils.isEmpty(audioFile)) {
                if (!locked) {
                    showPlayButton();
                    resetPlayer();
                }
                return;
            }
            if (!hasStoragePermission()) {
                seekBar.setRawData(new byte[0]);
                timeView.setText("");
                return;
            }
            seekBar.setRawData(new byte[0]);
            final byte[] data = FileUtil.readFileBytes(audioFile);
            seekBar.setRawData(data);
            // The previous player and its updater are stopped before replacement. Otherwise the
            // old player would leak and the updater would keep polling it.
            if (mediaPlayer != null && mediaPlayer != null) {
                handler.removeCallbacks(progressUpdater);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioFile);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        showPlayButton();
                        playButton.setClickable(true);
                        updateTime(mediaPlayer.getDuration());
                        updatePlayButton();
                    }
                });
                // Preparation runs asynchronously. prepared and a clickable button are set only in
                // onPrepared, and pause checks prepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CrashLogger.logInfo(TAG);
            }
        } else {
            resetPlayer();
            showPlayButton();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the player that onDetachedFromWindow released, so a view that is reattached
        // (for example, on scroll) can play again.
        if (mediaPlayer == null && currentNotification != null) {
            setNotification(currentNotification);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The updater is removed first so it stops reposting itself. prepared is reset so pause
        // ignores a later, unprepared player.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        super.onDetachedFromWindow();
    }

    final void showPlayButton() {
        playButton.setVisibility(VISIBLE);
        loadingIndicator.setVisibility(GONE);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Installs the completion listener on each start and begins progress polling after 250 ms.
     * Only a null player is guarded against.
     */
    @SuppressWarnings("all")
    public final void play() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.start();
            updatePlayButton();
            handler.postDelayed(progressUpdater, 250);
        }
    }

    public final void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            updatePlayButton();
        }
    }

    final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @SuppressLint("DefaultLocale")
    private void updateTime(int duration) {
        final String text;
        if (duration <= 0) {
            text = "00:00";
        } else {
            final int seconds = (duration / 1000) % 60;
            final int minutes = (duration / (1000 * 60)) % 60;
            final int hours = (duration / (1000 * 60 * 60)) % 24;
            if (hours > 0) {
                text = String.format("%d:%02d:%02d", hours, minutes, seconds);
            } else {
                text = String.format("%02d:%02d", minutes, seconds);
            }
        }
        timeView.setText(text);
    }

    /**
     * The stop icon is shown while the player is playing, and the play icon otherwise. Nothing
     * changes while locked.
     */
    final void updatePlayButton() {
        if (!locked) {
            playButton.setImageResource(isPlaying() ? R.drawable.stop_alerts : R.drawable.play_chat);
        }
    }
}
