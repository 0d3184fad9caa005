// Stand-in for Mintegral's request parameter map (ad SDK, not rebuilt): keeps key/value pairs in
// insertion order; toString shows them (the unit loader logs it).
package com.mbridge.msdk.foundation.same.net.g;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
