// Stand-in for Mintegral's banner image listener (ad SDK, not rebuilt): hands the image loader's
// result to the banner loader as a type 1 (image) resource result.
package com.mbridge.msdk.mbbanner.common.b;

public class f {

    private final com.mbridge.msdk.mbbanner.common.c.b loader;
    private final String unitId;

    public f(com.mbridge.msdk.mbbanner.common.c.b loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    /** Result of loading the image. */
    public void a(String url, boolean success) {
        loader.a(unitId, 1, url, success);
    }
}
