// Stand-in for Mintegral's cache-folder kinds (ad SDK, not rebuilt): each kind names a folder under
// the app's cache dir (see e.b).
package com.mbridge.msdk.foundation.same.b;

public class c {

    /** Folder for saved banner HTML. */
    public static final String MBRIDGE_700_HTML = "mbridge_700_html";
}
