/*
 * Post-processes a list of ChosenVideo entries after the base FileProcessingTask work, then
 * returns them to a VideoCallback on the UI thread. The flags and listener must be set through the
 * setters before run, which reads them for each item. For each video, run can read duration, size
 * and rotation with MediaMetadataRetriever. It can also write a JPEG preview frame through
 * generateThumbnail and derive two thumbnail paths from it. Each video carries its own success
 * flag, and only a ProcessingException marks it failed.
 */
package com.kbeanie.multipicker.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.kbeanie.multipicker.api.callbacks.VideoCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.kbeanie.multipicker.api.exceptions.ProcessingException;
import com.kbeanie.multipicker.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class VideoProcessingTask extends FileProcessingTask
{

    private static final String TAG = "c";
    private boolean extractMetadata;
    private boolean generateThumbnails;
    VideoCallback listener;

    /**
     * The element type is loose, but run casts every element to ChosenVideo, so any other
     * ChosenFile subtype throws ClassCastException out of run.
     */
    public VideoProcessingTask(Context context, List<? extends ChosenFile> list, int i)
    {
        super(context, list, i);
    }

    public final void setListener(VideoCallback videocallback)
    {
        listener = videocallback;
    }

    public final void run()
    {
        super.run();
        Iterator iterator = files.iterator();
        // Loops until the iterator is exhausted; this break is the only exit.
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ChosenVideo chosenvideo = (ChosenVideo)(ChosenFile)iterator.next();
            try
            {
                if (extractMetadata)
                {
                    MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
                    try
                    {
                        mediametadataretriever.setDataSource(chosenvideo.getOriginalPath());
                        // keys: 9 duration, 18 width, 19 height, 24 rotation
                        String s = mediametadataretriever.extractMetadata(9);
                        String s2 = null;
                        String s1 = null;
                        // Width and height are read only on API 14 and up, and rotation only on
                        // API 17 and up. On older versions the strings stay null and their setters
                        // are skipped.
                        if (Build.VERSION.SDK_INT >= 14)
                        {
                            s2 = mediametadataretriever.extractMetadata(18);
                            s1 = mediametadataretriever.extractMetadata(19);
                        }
                        String s3 = null;
                        if (Build.VERSION.SDK_INT >= 17)
                        {
                            s3 = mediametadataretriever.extractMetadata(24);
                        }
                        // Each value is applied only when present, and the order matters on
                        // failure. If the rotation string doesn't parse, the exception skips
                        // height and width, while duration has already been set.
                        if (s != null)
                        {
                            chosenvideo.setDuration(Long.parseLong(s));
                        }
                        if (s3 != null)
                        {
                            chosenvideo.setOrientation(Integer.parseInt(s3));
                        }
                        if (s1 != null)
                        {
                            chosenvideo.setHeight(Integer.parseInt(s1));
                        }
                        if (s2 != null)
                        {
                            chosenvideo.setWidth(Integer.parseInt(s2));
                        }
                    }
                    catch (Exception exception)
                    {
                        // Failures in setDataSource or in parsing are logged and swallowed, so the
                        // video can still be marked successful.
                        LogUtils.d(TAG, "postProcessVideo: Error generating metadata");
                        ThrowableExtension.printStackTrace(exception);
                    }
                    finally
                    {
                        // Release runs even when setDataSource or parsing throws, so the retriever
                        // is freed on every path. (Newer platforms declare an IOException here; a
                        // failed release has nothing left to free.)
                        try
                        {
                            mediametadataretriever.release();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }
                }
                if (generateThumbnails)
                {
                    // If no frame can be grabbed, generateThumbnail returns null, and that null is
                    // stored as the preview image and passed to getThumbnailPath.
                    String s4 = generateThumbnail(chosenvideo.getOriginalPath());
                    chosenvideo.setPreviewImage(s4);
                    String s5 = getThumbnailPath(s4, 1);
                    String s6 = getThumbnailPath(s4, 2);
                    chosenvideo.setPreviewThumbnail(s5);
                    chosenvideo.setPreviewThumbnailSmall(s6);
                }
                // Reached only when the thumbnail step threw no ProcessingException.
                chosenvideo.setSuccess(true);
            }
            catch (ProcessingException processingexception)
            {
                ThrowableExtension.printStackTrace(processingexception);
                chosenvideo.setSuccess(false);
            }
        } while (true);
        try
        {
            if (listener != null)
            {
                // If getActivity() returns null, the NullPointerException is caught below and the
                // listener is never called.
                getActivity().runOnUiThread(new VideoProcessingTask$1(this));
            }
            return;
        }
        catch (NullPointerException nullpointerexception)
        {
            ThrowableExtension.printStackTrace(nullpointerexception);
        }
    }

    public final void setExtractMetadata(boolean flag)
    {
        extractMetadata = flag;
    }

    public final void setGenerateThumbnails(boolean flag)
    {
        generateThumbnails = flag;
    }

    /**
     * Grabs a frame with ThumbnailUtils and writes it as a JPEG at quality 100 to a fresh path
     * from createOutputPath. It returns that path, or null when no bitmap is produced. An
     * IOException while opening the file is wrapped in ProcessingException, and the stream is
     * flushed and closed in finally either way.
     */
    private String generateThumbnail(String s)
        throws ProcessingException
    {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(s, 2);
        String path = null;
        FileOutputStream stream = null;
        if (bitmap != null)
        {
            path = createOutputPath();
            File file = new File(path);
            try
            {
                stream = new FileOutputStream(file);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, stream);
            }
            catch (IOException ioexception)
            {
                throw new ProcessingException(ioexception);
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.flush();
                        stream.close();
                    }
                    catch (IOException ignored)
                    {
                        // closing quietly, as the picker's own file helpers do
                    }
                }
            }
        }
        return path;
    }

}
