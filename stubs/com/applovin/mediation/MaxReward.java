// Stand-in for AppLovin's MaxReward (ad service, not rebuilt): passed to onUserRewarded; the
// project reads nothing from it.
package com.applovin.mediation;

/**
 * Empty here; AppLovin's MaxReward has getLabel and getAmount.
 */
public interface MaxReward {
}
