// Small replacement for AndPermission's request (library not served): asks the activity for
// permissions; the answer comes to the activity's onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

public final class PermissionRequest {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        Log.i(AndPermission.TAG, "request: requestCode=" + requestCode
                + " permissions=" + Arrays.toString(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
