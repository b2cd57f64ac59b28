/*
 * Runnable that ImageProcessingTask.run posts to the UI thread; it passes the task's processed
 * file list to the task's ImageListener.
 */
package com.kbeanie.multipicker.processing;

import java.util.List;

final class ImageProcessingTask$1 implements java.lang.Runnable
{

    final ImageProcessingTask task;

    public final void run()
    {
        task.listener.onImagesChosen((List)task.files);
    }

    ImageProcessingTask$1(ImageProcessingTask task)
    {
        this.task = task;
    }
}
