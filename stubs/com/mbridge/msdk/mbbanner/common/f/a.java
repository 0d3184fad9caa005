// Stand-in for Mintegral's banner unit listener (ad SDK, not rebuilt): the unit loader answers through
// a(CampaignUnit) or a(errorCode, message); d is the unit id, e the placement id, f the ad type.
package com.mbridge.msdk.mbbanner.common.f;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

public abstract class a {

    public String d;
    public String e;
    public int f;

    /** Header-bidding token handed over by a(String). */
    public volatile String hbToken;

    public abstract void a(CampaignUnit campaignUnit);

    public abstract void a(int errorCode, String message);

    /** Keeps the header-bidding token the request answers for. */
    public void a(String token) {
        this.hbToken = token;
    }
}
