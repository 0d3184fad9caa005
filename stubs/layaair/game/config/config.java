// Stand-in for the LayaAir engine's config (game engine, not served). There is no engine config
// file here, so every property has the caller's default.
package layaair.game.config;

public class config {
    private static config instance;

    /** Whether the app checks the network; the engine's default is on. */
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public String getProperty(String key, String defaultValue) {
        return defaultValue;
    }

    /** Test hook: drops the singleton, so the next GetInstance() has the defaults again. */
    public static void reset() {
        instance = null;
    }
}
