/*
 * Runnable that keeps a reference to one FileProcessingTask and, when run, reads that task's
 * callback field.
 */
package com.kbeanie.multipicker.processing;

final class FileProcessingTask$1 implements java.lang.Runnable
{

    final FileProcessingTask task;

    public final void run()
    {
        if (((FileProcessingTask) (task)).callback == null);
    }

    FileProcessingTask$1(FileProcessingTask task)
    {
        this.task = task;
    }
}
