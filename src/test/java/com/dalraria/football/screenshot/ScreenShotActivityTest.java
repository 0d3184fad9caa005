/*
 * Tests the screenshot path. JSBridge.saveScreen makes MainActivity request storage permission,
 * and a granted result starts ScreenShotActivity, which asks for media projection. The capture
 * helper answers that request with a hand-built projection binder and pushes one frame into the
 * capture surface. JSBridge.sScreenshotX/Y and sIsSaveToAlbum are statics shared with the
 * activity, so setUp resets them to 0.5 and 0 before every test. Denied storage and refused or
 * failed capture are covered separately.
 */
package com.dalraria.football.screenshot;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.media.projection.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.Surface;

import com.dalraria.football.R;

import game.JSBridge;
import game.MainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotActivityTest {
    /**
     * The permission set MainActivity is expected to request, which is then fed back into
     * onRequestPermissionsResult.
     */
    static final String[] SD = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set by the fake projection's stop(), so capture can prove the activity released the
     * projection.
     */
    private boolean stopped;

    @Before
    public void setUp() {
        JSBridge.sScreenshotX = JSBridge.sScreenshotY = 0.5f;
        JSBridge.sIsSaveToAlbum = 0;
    }

    @Test
    public void saveScreenSavesWholeScreen() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSBridge.saveScreen("x");
        shadowOf(Looper.getMainLooper()).idle();
        // The storage request is expected under code 101, the same code passed back with a grant
        // result below.
        assertEquals(101, shadowOf(m).getLastRequestedPermission().requestCode);
        assertArrayEquals(SD, shadowOf(m).getLastRequestedPermission().requestedPermissions);
        m.onRequestPermissionsResult(101, SD, new int[]{0});
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), i.getComponent().getClassName());
        ScreenShotActivity s = capture(Robolectric.buildActivity(ScreenShotActivity.class, i).setup().get());
        // Through saveScreen the full 320x470 capture is logged, even though X and Y are 0.5.
        assertEquals("captured 320x470", ShadowLog.getLogsForTag("Shotter").get(0).msg);
        // Coming from saveScreen, the image is expected to be inserted into MediaStore's external
        // images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(s.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void cropsAreaSavesOnlyWhenAsked() {
        JSBridge.sScreenshotX = 0.75f;
        ScreenShotActivity s = capture(Robolectric.buildActivity(ScreenShotActivity.class).setup().get());
        // Launched directly with X 0.75 and Y 0.5, the crop is expected to be 80x235: a quarter of
        // the 320 width and half of the 470 height.
        assertEquals("captured 80x235", ShadowLog.getLogsForTag("Shotter").get(0).msg);
        // sIsSaveToAlbum stays 0 from setUp, so nothing is inserted.
        assertTrue(shadowOf(s.getContentResolver()).getInsertStatements().isEmpty());
    }

    // Answers as the system would: capture granted, one mirrored frame.
    private ScreenShotActivity capture(ScreenShotActivity s) {
        ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        // The consent request is expected under code 10387.
        assertEquals(10387, r.requestCode);
        Object[] cb = new Object[1];
        Binder t = new Binder();
        // The Binder carries an IMediaProjection implementation that the platform builds a
        // MediaProjection from. start keeps the callback for the reflection below, and stop sets
        // the flag.
        t.attachInterface(new IMediaProjection.Default() {
            @Override public void start(IMediaProjectionCallback c) { cb[0] = c; }
            @Override public void stop() { stopped = true; }
        }, IMediaProjection.class.getName());
        shadowOf(s).receiveResult(r.intent, RESULT_OK, new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, t));
        // Index 1 is the virtual display added after the built-in display at index 0.
        assertEquals("screenshot", s.getSystemService(DisplayManager.class).getDisplays()[1].getName());
        // Follows synthetic this$0 outer references from the stored callback to the registered
        // callbacks map, then to the ImageReader whose surface receives the capture. These
        // internal field names break if those classes change.
        Map<?, ?> map = getField(getField(cb[0], "this$0"), "mCallbacks");
        Surface sf = ((ImageReader) getField(getField(map.keySet().iterator().next(), "this$0"), "mImageReader")).getSurface();
        // Locking and posting an untouched canvas delivers exactly one frame to the ImageReader.
        sf.unlockCanvasAndPost(sf.lockCanvas(null));
        // Advances 300 ms so delayed work after the frame runs before checking that the activity
        // finished and stopped the projection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(s.isFinishing() && stopped);
        return s;
    }

    @Test
    public void storageDenied() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the rationale flag true, a denial only shows a toast. With it false, a dialog
        // appears whose positive button starts an activity for result with code 33.
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(SD[0], true);
        m.onRequestPermissionsResult(101, SD, new int[]{-1});
        assertEquals("sd卡权限申请失败", ShadowToast.getTextOfLatestToast());
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(SD[0], false);
        m.onRequestPermissionsResult(101, SD, new int[]{-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(33, shadowOf(m).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void captureRefusedOrFailed() {
        ScreenShotActivity s = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        Intent r = shadowOf(s).getNextStartedActivityForResult().intent;
        // Cancelled consent shows the cancel tip, and an OK result with null data shows the error
        // tip; the activity stays open after both.
        shadowOf(s).receiveResult(r, RESULT_CANCELED, new Intent());
        assertEquals(s.getString(R.string.screenshot_cancel_tip), ShadowToast.getTextOfLatestToast());
        shadowOf(s).receiveResult(r, RESULT_OK, null);
        assertEquals(s.getString(R.string.screenshot_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }
}
