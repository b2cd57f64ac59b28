// Stands in for desugar's runtime: com.google.devtools.build.android.desugar.runtime.ThrowableExtension,
// which the D8/desugar tool writes into an app. On the JVM a Throwable prints itself.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
