/*
 * Implements the engine's IPluginRuntimeProxy while keeping the hosting activity, which is set
 * once in the constructor.
 */
package game;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Runtime proxy handed to the game engine; it keeps the hosting activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
