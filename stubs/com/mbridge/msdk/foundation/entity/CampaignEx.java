// Stand-in for Mintegral's CampaignEx (ad SDK entity, not rebuilt): one campaign with the fields the
// banner loader reads and writes. Text fields start as "" as a parsed server answer would give them.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {

    private String bannerUrl = "";
    private String bannerHtml = "";
    private String imageUrl = "";
    private String packageName = "";
    private int offerType;
    private int wtick;
    private int rtinsType;
    private boolean hasMBTplMark;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerHtml() {
        return bannerHtml;
    }

    public void setBannerHtml(String bannerHtml) {
        this.bannerHtml = bannerHtml;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Offer type; 99 marks a campaign the banner does not show. */
    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    /** 1 lets the campaign show even when its app is installed. */
    public int getWtick() {
        return wtick;
    }

    public void setWtick(int wtick) {
        this.wtick = wtick;
    }

    /** Retargeting install state: 0 not a retargeting offer, 1 app installed, 2 not installed. */
    public int getRtinsType() {
        return rtinsType;
    }

    public void setRtinsType(int rtinsType) {
        this.rtinsType = rtinsType;
    }

    public boolean isHasMBTplMark() {
        return hasMBTplMark;
    }

    public void setHasMBTplMark(boolean hasMBTplMark) {
        this.hasMBTplMark = hasMBTplMark;
    }
}
