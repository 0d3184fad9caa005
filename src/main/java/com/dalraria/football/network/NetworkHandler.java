package com.dalraria.football.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the bodies NetworkUtil.sendWxAPI fetches, on the main thread.
 */
public class NetworkHandler extends Handler {
    private static final String TAG = "NetworkHandler";

    private final Activity mActivity;

    public NetworkHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 4: the WeChat user info reply (MainActivity.getUserInfo).
        if (msg.what == 4) {
            saveUserInfo((String) msg.obj);
        }
    }

    /**
     * Stores nickname, headimgurl, sex, unionid and openid of the user info JSON in the "game"
     * preferences as name, avatar, sex (text), wx_unionid and wx_openid, and sets updateInfo to 1
     * so the game's updateUserInfo picks them up. A reply that is not JSON or carries an errcode
     * is only logged.
     */
    private void saveUserInfo(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("errcode")) {
                Log.e(TAG, "user info error: " + body);
                return;
            }
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("game", Context.MODE_PRIVATE).edit();
            editor.putString("name", json.optString("nickname"));
            editor.putString("avatar", json.optString("headimgurl"));
            editor.putString("sex", json.optString("sex", "0"));
            editor.putString("wx_unionid", json.optString("unionid"));
            editor.putString("wx_openid", json.optString("openid"));
            editor.putInt("updateInfo", 1);
            editor.commit();
        } catch (JSONException e) {
            Log.e(TAG, "user info not readable: " + body);
        }
    }
}
