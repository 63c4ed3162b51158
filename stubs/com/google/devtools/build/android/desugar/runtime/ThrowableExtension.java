/*
 * Stand-in for the desugar runtime's ThrowableExtension (a build-time class of Android's Java 8
 * desugaring, not a served library): prints a throwable's stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
