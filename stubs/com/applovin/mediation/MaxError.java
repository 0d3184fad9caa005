// Stand-in for AppLovin's MaxError (ad service, not rebuilt): error code and message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
