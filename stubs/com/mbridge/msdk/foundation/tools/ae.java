// Stand-in for a Mintegral string helper (ad SDK, not rebuilt): b(text) is true when the text is not
// null and not empty (the banner loader stores the show count only for a named unit).
package com.mbridge.msdk.foundation.tools;

public class ae {

    public static boolean b(String text) {
        return text != null && text.length() > 0;
    }
}
