// Stand-in for AppLovin's AppLovinSdkConfiguration (ad service, not rebuilt): handed to the
// initialization callback; the project reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
