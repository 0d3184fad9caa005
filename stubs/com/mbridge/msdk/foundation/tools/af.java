// Stand-in for a Mintegral text helper (ad SDK, not rebuilt): a(text) gives the text to hash, the text
// itself ("" for null), so the same HTML always gives the same file name.
package com.mbridge.msdk.foundation.tools;

public class af {

    public static String a(String text) {
        return text == null ? "" : text;
    }
}
