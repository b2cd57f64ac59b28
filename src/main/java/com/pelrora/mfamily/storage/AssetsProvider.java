/*
 * Content provider that serves a single bundled asset file by name and implements every other
 * provider operation as a no-op. openAssetFile matches the URI's last path segment against one
 * hard-coded asset name and opens it through AssetManager. Query, insert, update, delete and
 * getType return null or 0.
 */
package com.pelrora.mfamily.storage;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider {
    @Override
    public AssetFileDescriptor openAssetFile(final Uri pUri, final String pMode) throws FileNotFoundException {
        final Context context = this.getContext();
        // Before the provider is attached there is no context, and null is returned.
        if (context == null) {
            return null;
        }
        final AssetManager assetManager = context.getAssets();

        String resName = pUri.getLastPathSegment();
        // A URI with no path segments is reported as a missing file rather than returning null.
        if (resName == null) {
            throw new FileNotFoundException();
        }

        // Only this exact name is served, and the requested mode is not checked; any other name
        // returns null.
        switch (resName) {
            case "Geozilla_twitter.jpg":
                AssetFileDescriptor afd = null;

                try {
                    afd = assetManager.openFd(resName);
                } catch (final IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                return afd;
            default:
                return null;
        }
    }

    @Override
    public int delete(final Uri pUri, final String pSelection, final String[] pSelectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri pUri) {
        return null;
    }

    @Override
    public Uri insert(final Uri pUri, final ContentValues pDicValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(final Uri pUri, final String[] pProjectionColumns, final String pSelection, final String[] pSelectionArgs, final String pSortOrder) {
        return null;
    }

    @Override
    public int update(final Uri pUri, final ContentValues pDicValues, final String pSelection, final String[] pSelectionArgs) {
        return 0;
    }
}
