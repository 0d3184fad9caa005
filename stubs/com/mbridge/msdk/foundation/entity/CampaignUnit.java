// Stand-in for Mintegral's CampaignUnit (ad SDK entity, not rebuilt): one server answer, i.e. the
// campaigns for a unit and the session id they came with.
package com.mbridge.msdk.foundation.entity;

import java.util.ArrayList;

public class CampaignUnit {

    private ArrayList<CampaignEx> ads = new ArrayList<>();
    private String sessionId = "";

    public ArrayList<CampaignEx> getAds() {
        return ads;
    }

    public void setAds(ArrayList<CampaignEx> ads) {
        this.ads = ads;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
