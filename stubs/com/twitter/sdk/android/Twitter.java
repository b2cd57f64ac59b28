// Stands in for Twitter Kit (Fabric era): com.twitter.sdk.android.Twitter, the kit handed to Fabric.with.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    /**
     * authConfig is dropped here, while Twitter Kit signs its requests with it.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
