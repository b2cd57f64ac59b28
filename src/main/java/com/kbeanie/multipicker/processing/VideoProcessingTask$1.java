/*
 * Runnable that VideoProcessingTask.run posts to the UI thread; it passes the task's processed
 * file list to onVideosChosen.
 */
package com.kbeanie.multipicker.processing;

import java.util.List;

final class VideoProcessingTask$1 implements java.lang.Runnable
{

    final VideoProcessingTask task;

    public final void run()
    {
        task.listener.onVideosChosen((List)task.files);
    }

    VideoProcessingTask$1(VideoProcessingTask task)
    {
        this.task = task;
    }
}
