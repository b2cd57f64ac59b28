/*
 * Post-processes a list of ChosenImage entries after the base FileProcessingTask work, then
 * reports them to an ImageListener on the UI thread. The setters must be called before run,
 * because run reads the dimensions, flags and listener as it goes. Each image passes through
 * postProcessImage, which can resize it, read its width, height and orientation, and build two
 * thumbnail paths. Each image gets its own success flag, so one failure doesn't stop the rest.
 */
package com.kbeanie.multipicker.processing;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.kbeanie.multipicker.api.callbacks.ImageListener;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.exceptions.ProcessingException;
import com.kbeanie.multipicker.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

public final class ImageProcessingTask extends FileProcessingTask
{

    private static final String TAG = "b";
    private boolean extractMetadata;
    private boolean generateThumbnails;
    private int height;
    ImageListener listener;
    private int width;

    public ImageProcessingTask(Context context, List<ChosenImage> list, int i)
    {
        super(context, list, i);
        // Both values start at -1, which means no resize, until setDimensions sets them.
        width = -1;
        height = -1;
    }

    public final void setGenerateThumbnails(boolean flag)
    {
        generateThumbnails = flag;
    }

    public final void setListener(ImageListener imagelistener)
    {
        listener = imagelistener;
    }

    public final void run()
    {
        super.run();
        for (Iterator iterator = files.iterator(); iterator.hasNext();)
        {
            // The cast requires every element of files to be a ChosenImage; any other type throws
            // ClassCastException out of run.
            ChosenImage chosenimage = (ChosenImage)(ChosenFile)iterator.next();
            try
            {
                // A ProcessingException marks only this image as failed, and the loop moves on to
                // the next one.
                postProcessImage(chosenimage);
                chosenimage.setSuccess(true);
            }
            catch (ProcessingException processingexception)
            {
                ThrowableExtension.printStackTrace(processingexception);
                chosenimage.setSuccess(false);
            }
        }

        try
        {
            if (listener != null)
            {
                // If getActivity() returns null, the NullPointerException is caught below and the
                // listener is never called.
                getActivity().runOnUiThread(new ImageProcessingTask$1(this));
            }
            return;
        }
        catch (NullPointerException nullpointerexception)
        {
            ThrowableExtension.printStackTrace(nullpointerexception);
        }
    }

    private ChosenImage postProcessImage(ChosenImage chosenimage)
        throws ProcessingException
    {
        // A resize needs both values set. For example, setDimensions(800, -1) leaves height at -1,
        // so no resize happens.
        if (width != -1 && height != -1)
        {
            chosenimage = resize(width, height, chosenimage);
        }
        LogUtils.d(TAG, (new StringBuilder("postProcessImage: ")).append(chosenimage.getMimeType()).toString());
        if (extractMetadata)
        {
            // Any exception here, including a NumberFormatException from a non-numeric width, is
            // logged and swallowed, so metadata errors never mark the image failed. Fields set
            // before the failure keep their values.
            try
            {
                chosenimage.setWidth(Integer.parseInt(readWidth(chosenimage.getOriginalPath())));
                chosenimage.setHeight(Integer.parseInt(readHeight(chosenimage.getOriginalPath())));
                chosenimage.setOrientation(readOrientation(chosenimage.getOriginalPath()));
            }
            catch (Exception exception)
            {
                LogUtils.d(TAG, "postProcessImage: Error generating metadata");
                ThrowableExtension.printStackTrace(exception);
            }
        }
        if (generateThumbnails)
        {
            chosenimage.setThumbnailPath(getThumbnailPath(chosenimage.getOriginalPath(), 1));
            chosenimage.setThumbnailSmallPath(getThumbnailPath(chosenimage.getOriginalPath(), 2));
        }
        LogUtils.d(TAG, (new StringBuilder("postProcessImage: ")).append(chosenimage).toString());
        return chosenimage;
    }

    public final void setExtractMetadata(boolean flag)
    {
        extractMetadata = flag;
    }

    public final void setDimensions(int i, int j)
    {
        width = i;
        height = j;
    }

}
