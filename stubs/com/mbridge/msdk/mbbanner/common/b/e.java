// Stand-in for Mintegral's banner URL load listener (ad SDK, not rebuilt): hands the URL loader's
// result to the banner loader as a type 3 (banner URL) resource result.
package com.mbridge.msdk.mbbanner.common.b;

public class e {

    private final com.mbridge.msdk.mbbanner.common.c.b loader;
    private final String unitId;

    public e(com.mbridge.msdk.mbbanner.common.c.b loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    /** Result of reading the URL. */
    public void a(String url, boolean success) {
        loader.a(unitId, 3, url, success);
    }
}
