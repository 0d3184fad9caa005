// Stand-in for the LayaAir engine's script bridge (game engine, not served): each script that
// would run in the game is logged with Log.i under tag "ConchJNI", the message being the script.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    private static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
