/*
 * Checks startup. The application instance is GameApplication and has an analytics instance.
 * MainActivity sets JSBridge.mMainActivity and puts a plain View first in the content. The splash
 * and developer logo are shown, sign-in is hidden, and the engine logs its local game URL.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dalraria.football.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithEngineViewSplashShownAndSignInHidden() {
        assertSame(GameApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertNotNull(GameApplication.getInstance().getTAInstance());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, JSBridge.mMainActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // An exact class comparison, so a View subclass here fails.
        assertEquals(View.class, content.getChildAt(0).getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dev_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_container).getVisibility());
        // The application id is expected to differ from com.dalraria.football, the Java package
        // that R lives in.
        assertEquals("com.dalraria.mcjm.google", activity.getPackageName());
        assertTrue(ShadowLog.getLogsForTag("GameEngine").get(0).msg.contains("gameUrl=http://127.0.0.1:8080/index.js"));
    }
}
