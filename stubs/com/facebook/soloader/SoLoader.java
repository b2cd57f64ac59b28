// Stands in for SoLoader: com.facebook.soloader.SoLoader. Native libraries cannot load on the JVM, and the
// stand-ins of this tree (Conceal's crypto) need none, so there is nothing to set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
