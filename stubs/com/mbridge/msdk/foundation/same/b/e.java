// Stand-in for Mintegral's cache-folder helper (ad SDK, not rebuilt): b(kind) gives the folder for a
// kind under the app's cache dir and creates it. The context comes from the unit loader
// (mbbanner.common.e.a), whose constructor calls setContext.
package com.mbridge.msdk.foundation.same.b;

import android.content.Context;

import java.io.File;

public class e {

    private static volatile Context sContext;

    /** Keeps the application context the folders are resolved against. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Absolute path of the folder for this kind; throws when no context is set or it cannot be made. */
    public static String b(String kind) {
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("No context for the cache folder");
        }
        File dir = new File(context.getCacheDir(), kind);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }
}
