// Stand-in for Mintegral's image loader (ad SDK, not rebuilt): a(context) gives the one instance;
// a(url, listener) reads the image URL on a worker thread (as videocommon.download.g.read does) and
// reports to the listener on the main looper: success when the read gives at least one byte.
package com.mbridge.msdk.foundation.same.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.videocommon.download.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class b {

    private static final String TAG = "MBImageLoader";
    private static final b INSTANCE = new b();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    public static b a(Context context) {
        return INSTANCE;
    }

    public void a(final String url, final com.mbridge.msdk.mbbanner.common.b.f listener) {
        WORKER.execute(() -> {
            boolean ok;
            try {
                byte[] data = g.read(url);
                ok = data.length > 0;
                Log.d(TAG, "image " + url + ": " + (ok ? "ok, " + data.length + " bytes" : "failed, empty"));
            } catch (Exception ex) {
                Log.d(TAG, "image " + url + ": failed, " + ex);
                ok = false;
            }
            final boolean success = ok;
            new Handler(Looper.getMainLooper()).post(() -> listener.a(url, success));
        });
    }

    /** Test hook: waits until every image read started so far has finished; false on timeout. */
    public static boolean awaitIdle(long timeoutMs) throws InterruptedException {
        try {
            WORKER.submit(() -> { }).get(timeoutMs, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception ex) {
            if (ex instanceof InterruptedException) {
                throw (InterruptedException) ex;
            }
            return false;
        }
    }
}
