// Stand-in for AppLovin's MaxAd (ad service, not rebuilt): the ad facts the project reads.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    double getRevenue();

    String getAdUnitId();

    String getPlacement();
}
