// Stand-in for Mintegral's banner load callback (ad SDK, not rebuilt): a(unitId) is called when a load
// ends (completed, failed or timed out); the reporter says which.
package com.mbridge.msdk.mbbanner.common.b;

public interface d {

    void a(String unitId);
}
