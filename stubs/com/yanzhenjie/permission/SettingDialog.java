// Small replacement for AndPermission's default setting dialog (library not served): explains that
// permissions are needed and opens the app's settings page for a result.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public final class SettingDialog {
    private final Activity activity;
    private final int requestCode;

    SettingDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void show() {
        Log.i(AndPermission.TAG, "setting dialog: requestCode=" + requestCode);
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("Some permissions this feature needs were denied. "
                        + "Please allow them in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    Log.i(AndPermission.TAG, "open settings: " + intent.getData());
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
