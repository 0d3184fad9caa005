// Stand-in for Mintegral's image loader (ad SDK, not rebuilt): a(context) gives the one instance;
// a(url, listener) reads the image URL through the URL loader's worker (videocommon.download.g) and
// reports to the listener on the main looper: success when the read gives at least one byte.
package com.mbridge.msdk.foundation.same.c;

import android.content.Context;

import com.mbridge.msdk.videocommon.download.g;

public class b {

    private static final b INSTANCE = new b();

    public static b a(Context context) {
        return INSTANCE;
    }

    public void a(final String url, final com.mbridge.msdk.mbbanner.common.b.f listener) {
        g.load(url, success -> listener.a(url, success));
    }
}
