// Stand-in for Mintegral's banner unit config (ad SDK, not rebuilt): keeps the session id of the last
// answer, the running show count (stored by a(int), read by b()) and the show-count limit c().
package com.mbridge.msdk.mbbanner.common.a;

public class c {

    private volatile String session = "";
    private volatile int showCount;
    private volatile int limit;

    /** A config with a starting show count and its limit. */
    public c(int showCount, int limit) {
        this.showCount = showCount;
        this.limit = limit;
    }

    /** Keeps the session id of the latest answer. */
    public void a(String session) {
        this.session = session;
    }

    /** Session id of the latest answer ("" before any). */
    public String a() {
        return session;
    }

    /** Keeps the running show count. */
    public void a(int showCount) {
        this.showCount = showCount;
    }

    /** The running show count. */
    public int b() {
        return showCount;
    }

    /** The show-count limit. */
    public int c() {
        return limit;
    }
}
