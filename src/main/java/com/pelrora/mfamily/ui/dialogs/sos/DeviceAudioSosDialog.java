/*
 * Shows the SOS dialog for a notification that carries an audio clip, adding an audio player view
 * to the base device SOS dialog. When the view is created, the notification goes straight to the
 * player if its saved audio file still exists. Otherwise the clip is downloaded, provided storage
 * permission is held and external storage is mounted. Until the file is ready, tapping the player
 * either asks for storage permission or starts the download. The download runs on the IO
 * scheduler, writes the body through FileUtil, records and persists the file path, and then
 * updates the player on the UI thread.
 */
package com.pelrora.mfamily.ui.dialogs.sos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.views.DeviceAudioPlayerView;
import com.pelrora.mfamily.utils.FileDownloadListener;
import com.pelrora.mfamily.utils.FileUtil;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceAudioSosDialog extends DeviceSosDialog
{
    /**
     * Filled from the SOS_NOTIFICATION argument. Its loading flag and audio path are shared by the
     * view setup, the click handler and the download callbacks, which run on an IO thread.
     */
    SosNotification sosNotification;
    /**
     * Shows the notification's state, so each change to the loading flag or the file is followed
     * by a setNotification call.
     */
    DeviceAudioPlayerView audioPlayer;

    public DeviceAudioSosDialog()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has read the user id and the device. Only
        // createForNotification puts this argument in, and only for notifications with audio.
        sosNotification = getArguments().getParcelable("SOS_NOTIFICATION");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The title feature is requested here, before the layout is inflated and the dialog's
        // content is set, because requestFeature is only accepted before then.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // The audio layout replaces the base layout, but the base onViewCreated still looks up and
        // uses its ids, so this layout has to contain them.
        return inflater.inflate(R.layout.dialog_audio_sos_device, container);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // The base class fills in the name, description, map and action button first. It returns
        // early, before the player is touched, if the user is missing.
        super.onViewCreated(view, savedInstanceState);

        audioPlayer = ((DeviceAudioPlayerView) view.findViewById(R.id.audio_player));
        // Until the audio is on disk, a tap either asks for storage permission or starts the
        // download. The listener is removed once the file is ready.
        audioPlayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (!hasStoragePermission())
                {
                    // Request code 23 is the one onRequestPermissionsResult checks for before it
                    // starts the download.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
                }
                else
                {
                    downloadAudio();
                }
            }
        });


        String audioFile = sosNotification.getAudioFile();
        // A path saved by an earlier download is reused only if the file still exists on disk;
        // otherwise the clip is fetched again.
        if (audioFile != null && new File(audioFile).exists())
        {
            // The update runs 300 ms later through a Handler on this thread. The dialog may be
            // detached by then, which is why isAdded and the activity are checked.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isAdded() && getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sosNotification.setLoading(false);
                                audioPlayer.setOnClickListener(null);
                                audioPlayer.setNotification(sosNotification);
                            }
                        });
                    }
                }
            }, 300);

        }
        else
        {
            // Without permission nothing is fetched here, and the download waits for a tap and a
            // grant. With permission but no mounted storage, the SD card dialog is shown instead.
            if (hasStoragePermission())
            {
                if (FileUtil.isExternalStorageMounted())
                {
                    downloadAudio();
                }
                else
                {
                    if (getActivity() != null)
                    {
                        Dialogs.showSdCardDialog(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Starts downloading the notification's audio URL. It is called from view creation, from the
     * player click and from the permission result.
     */
    final void downloadAudio()
    {
        // The loading flag turns repeated calls into no-ops while a download is in flight, for
        // example a second tap before the first response arrives.
        if (sosNotification.isLoading()) return;
        sosNotification.setLoading(true);
        audioPlayer.setNotification(sosNotification);

        final String audioUrl = sosNotification.getAudioUrl();

        // The request is subscribed on the IO scheduler with no observeOn, so every callback below
        // runs off the main thread and posts its UI work through runOnUiThread.
        ApiServices.getDownloadService()
                .download(audioUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<ResponseBody>>()
                {
                    @Override
                    public void call(final Response<ResponseBody> response)
                    {
                        if (response.isSuccessful())
                        {
                            // The local file name is taken from the URL by S3Support.
                            final String filename = S3Support.getFileName(audioUrl);
                            FileUtil.downloadFile(response.body(), filename, new FileDownloadListener()
                            {
                                @Override
                                public void onSuccess(final String path)
                                {
                                    // The path is stored and the notification saved before the
                                    // isAdded check. The file is therefore recorded for next time
                                    // even if the dialog has already gone.
                                    sosNotification.setAudioFile(path);
                                    ControllersProvider.getInstance().getSosController().saveNotification(sosNotification, false);

                                    if (isAdded() && getActivity() != null)
                                    {
                                        getActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                sosNotification.setLoading(false);
                                                // Only the success path removes the click listener.
                                                // On the failure paths it stays, so a later tap
                                                // tries the download again.
                                                audioPlayer.setOnClickListener(null);
                                                audioPlayer.setNotification(sosNotification);
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onFailure()
                                {
                                    if (isAdded() && getActivity() != null)
                                    {
                                        getActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Clearing the flag lets the next downloadAudio call
                                                // go ahead.
                                                sosNotification.setLoading(false);
                                                audioPlayer.setNotification(sosNotification);

                                                // The toast is restyled by recoloring the background
                                                // of its default view and the text view with id
                                                // android.R.id.message.
                                                String message = getString(R.string.problem_to_download_audio);
                                                Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                                                View view = toast.getView();
                                                int color = getResources().getColor(R.color.general5);
                                                int textColor = getResources().getColor(R.color.general3);
                                                view.setBackgroundColor(color);
                                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                                text.setTextColor(textColor);
                                                toast.show();

                                            }
                                        });
                                    }
                                }
                            });
                        }
                        else
                        {
                            // A non-success HTTP status is handled like a failed file write: the
                            // loading flag is reset and the same toast is shown.
                            if (isAdded() && getActivity() != null)
                            {
                                getActivity().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        sosNotification.setLoading(false);
                                        audioPlayer.setNotification(sosNotification);

                                        String message = getString(R.string.problem_to_download_audio);
                                        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                                        View view = toast.getView();
                                        int color = getResources().getColor(R.color.general5);
                                        int textColor = getResources().getColor(R.color.general3);
                                        view.setBackgroundColor(color);
                                        TextView text = (TextView) view.findViewById(android.R.id.message);
                                        text.setTextColor(textColor);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(final Throwable throwable)
                    {
                        // Network and stream errors arrive here and get the same reset and toast
                        // as the other failure paths.
                        if (isAdded() && getActivity() != null)
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    sosNotification.setLoading(false);
                                    audioPlayer.setNotification(sosNotification);

                                    String message = getString(R.string.problem_to_download_audio);
                                    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                                    View view = toast.getView();
                                    int color = getResources().getColor(R.color.general5);
                                    int textColor = getResources().getColor(R.color.general3);
                                    view.setBackgroundColor(color);
                                    TextView text = (TextView) view.findViewById(android.R.id.message);
                                    text.setTextColor(textColor);
                                    toast.show();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or empty result leaves the player waiting, and the next tap asks for permission
        // again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 23:
                {
                    if (FileUtil.isExternalStorageMounted())
                    {
                        downloadAudio();
                    }
                    else
                    {
                        if (getActivity() != null)
                        {
                            Dialogs.showSdCardDialog(getActivity());
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, which both the automatic path and the click path need before
     * they download.
     */
    final boolean hasStoragePermission()
    {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
