package com.pelrora.mfamily.transfer;

import android.net.Uri;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.pelrora.mfamily.prefs.AppPreferences;

/**
 * The S3 client of the chat media: objects live in the media bucket on the app's server host,
 * addressed path-style (host/bucket/key).
 */
public final class S3Support {
    public static final String MEDIA_BUCKET = "media";

    /**
     * Anonymous credentials mean requests go out unsigned. refresh has nothing to renew.
     */
    private static final AWSCredentialsProvider CREDENTIALS = new AWSCredentialsProvider() {
        @Override
        public AWSCredentials getCredentials() {
            return new AnonymousAWSCredentials();
        }

        @Override
        public void refresh() {
        }
    };

    /**
     * Guarded by getS3Client's class lock.
     */
    private static AmazonS3Client client;

    private S3Support() {
    }

    public static AWSCredentialsProvider getCredentialsProvider() {
        return CREDENTIALS;
    }

    /**
     * Builds one shared client on first use; synchronized so racing first calls build only one.
     * The endpoint is read once, so a later change of the base URL does not reach this client.
     */
    public static synchronized AmazonS3Client getS3Client() {
        if (client == null) {
            client = new AmazonS3Client(CREDENTIALS);
            configure(client);
        }
        return client;
    }

    /**
     * Points a client at the media endpoint: the scheme, host and port of the app's base URL.
     */
    public static void configure(AmazonS3 s3) {
        Uri base = Uri.parse(AppPreferences.getBaseUrl());
        String endpoint = base.getScheme() + "://" + base.getHost() + (base.getPort() != -1 ? ":" + base.getPort() : "");
        s3.setEndpoint(endpoint);
        // Path style keeps the bucket out of the host name, which the app's server host needs.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    /**
     * The part of a URL or path after its last '/'.
     */
    public static String getFileName(String url) {
        // Without a '/', lastIndexOf gives -1 and the whole string is returned. A trailing '/'
        // gives an empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
