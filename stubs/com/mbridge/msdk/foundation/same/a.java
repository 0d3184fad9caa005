// Stand-in for a Mintegral constants class (ad SDK, not rebuilt): w is the reason given when a
// campaign is dropped because its app is already installed.
package com.mbridge.msdk.foundation.same;

public class a {

    public static final String w = "app_installed";
}
