// Stand-in for Mintegral's banner ad data (ad SDK, not rebuilt): the object the banner loader hands
// to each report; it carries nothing the loader reads.
package com.mbridge.msdk.mbbanner.common.b;

public class b {
}
