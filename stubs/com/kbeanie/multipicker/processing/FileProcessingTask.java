// Stands in for a class of a later multipicker than 1.1.31: com.kbeanie.multipicker.processing.FileProcessingTask,
// the base of the tree's ImageProcessingTask and VideoProcessingTask. 1.1.31 does the same work in
// core.threads.FileProcessorThread (copying each chosen file into the cache location, scaling,
// reading image metadata), so this task is that thread under the names its subclasses call.
package com.kbeanie.multipicker.processing;

import android.app.Activity;
import android.content.Context;
import com.kbeanie.multipicker.api.callbacks.BaseCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.exceptions.PickerException;
import com.kbeanie.multipicker.api.exceptions.ProcessingException;
import com.kbeanie.multipicker.core.threads.FileProcessorThread;
import java.util.List;

public class FileProcessingTask extends FileProcessorThread {
    BaseCallback callback;
    /** The same list as the thread's (protected there), for the tasks' helper classes in this package. */
    final List<? extends ChosenFile> files;

    public FileProcessingTask(Context context, List<? extends ChosenFile> files, int cacheLocation) {
        super(context, files, cacheLocation);
        this.files = files;
    }

    protected Activity getActivity() {
        return getActivityFromContext();
    }

    protected ChosenImage resize(int maxWidth, int maxHeight, ChosenImage image) {
        return ensureMaxWidthAndHeight(maxWidth, maxHeight, image);
    }

    protected String readWidth(String path) {
        return getWidthOfImage(path);
    }

    protected String readHeight(String path) {
        return getHeightOfImage(path);
    }

    protected int readOrientation(String path) {
        return getOrientation(path);
    }

    /** A scaled copy of the image (1 big, 2 small thumbnail) in the cache location. */
    protected String getThumbnailPath(String path, int scale) throws ProcessingException {
        try {
            return downScaleAndSaveImage(path, scale);
        } catch (PickerException e) {
            throw new ProcessingException(e.getMessage());
        }
    }

    /** A new file path in the cache location for a video's preview image. */
    protected String createOutputPath() throws ProcessingException {
        try {
            return generateFileNameForVideoPreviewImage();
        } catch (PickerException e) {
            throw new ProcessingException(e.getMessage());
        }
    }
}
