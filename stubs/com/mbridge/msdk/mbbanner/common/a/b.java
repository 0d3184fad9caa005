// Stand-in for Mintegral's banner size (ad SDK, not rebuilt): only what the banner loader reads, the
// header-bidding token c() (null or "" when the request is not a bidding one).
package com.mbridge.msdk.mbbanner.common.a;

public class b {

    private final String hbToken;

    public b(String hbToken) {
        this.hbToken = hbToken;
    }

    public String c() {
        return hbToken;
    }
}
