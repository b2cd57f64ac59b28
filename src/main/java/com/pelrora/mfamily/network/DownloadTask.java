/*
 * Base for background downloads that read a URL fully into memory and pass the bytes to
 * ImageHelper for saving. downloadDecrypted returns whatever saveBytes returns, or null when
 * nothing was downloaded. downloadBytes handles the stream, cancellation and errors.
 */
package com.pelrora.mfamily.network;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.ImageHelper;

public abstract class DownloadTask extends AsyncTask<Void, Void, Void> {
    protected final String downloadDecrypted(final String url) {
        final byte[] bytes = downloadBytes(url);
        // The file name is "user_" followed by the current seconds from AppPreferences, so a value
        // of 1234 gives "user_1234".
        return bytes != null
                ? ImageHelper.saveBytes(bytes, "user_" + AppPreferences.getCurrentTimeSeconds())
                : null;
    }

    private byte[] downloadBytes(final String url) {
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream bufferOutStream = null;
        try {
            InputStream inputStream = new URL(url).openConnection().getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferOutStream = new ByteArrayOutputStream();

            // Data is read in 1024-byte chunks, and isCancelled is checked between chunks, so a
            // cancelled task stops within one chunk and yields null. The finally block still
            // closes the stream.
            byte[] buffer = new byte[1024];
            int readCount;
            while ((readCount = bufferedInputStream.read(buffer)) != -1) {
                if (isCancelled()) return null;
                bufferOutStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            // Any I/O failure, including one while opening the connection, is logged and gives
            // null.
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // A read error returns null above, so only a complete download reaches here.
        return bufferOutStream == null || bufferOutStream.size() == 0
                ? null
                : bufferOutStream.toByteArray();
    }


}
