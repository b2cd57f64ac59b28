// Stands in for Twitter Kit: com.twitter.sdk.android.tweetcomposer.TweetComposer. Builder.show() does
// what the real one does without the Twitter app: it opens the web intent to tweet the text and URL.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.net.URL;

public class TweetComposer {
    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) uri.appendQueryParameter("text", text);
            if (url != null) uri.appendQueryParameter("url", url.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
