/*
 * Asks the user for screen-capture permission as soon as the activity is created and, if it is
 * granted, hands the grant to a Shotter that captures the screen and then closes the activity.
 * Control runs from onCreate to requestScreenShotPermission, then the system consent dialog, then
 * onActivityResult, then onScreenShotPermissionSuccess. The request code ties the dialog's result
 * back to this flow. A denial or error only shows a toast and does not finish the activity.
 */
package com.dalraria.football.screenshot;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalraria.football.R;

public class ScreenShotActivity extends AppCompatActivity {

    public static final String TAG = "ScreenShotActivity";

    /**
     * Passed to startActivityForResult and matched in onActivityResult; results carrying any other
     * request code are ignored here.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .transparentNavigationBar()  //透明导航栏，不写默认黑色(设置此方法，fullScreen()方法自动为true)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .init();

        requestScreenShotPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // Both a success code and a non-null Intent are required, because the Intent carries
            // the projection grant that Shotter is built from.
            if (resultCode == RESULT_OK && data != null) {
                onScreenShotPermissionSuccess(resultCode,data);
            } else {
                // A cancel gets its own message. Any other failure, including RESULT_OK with a
                // null Intent, shows the generic error text.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getResources().getString(R.string.screenshot_cancel_tip), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.screenshot_error_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 申请截屏权限
     */
    public void requestScreenShotPermission() {
        // MediaProjectionManager exists only from API 21 (Lollipop), so older devices get a long
        // toast instead of the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // If no capture Intent comes back, nothing is launched and onActivityResult will not
            // be called for this request.
            if (captureIntent == null) {
                return;
            }
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        } else {
            Toast.makeText(this, getResources().getString(R.string.screenshot_version_too_low), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 在获取截屏权限成功后开始截屏
     */
    public void onScreenShotPermissionSuccess(int resultCode, Intent data) {
        Shotter shotter = new Shotter(this, resultCode, data);
        // The activity finishes only when Shotter reports onFinish, so it stays alive for the
        // whole capture.
        shotter.startScreenShot(new Shotter.OnShotListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }
}
