// Stand-in for Facebook's LoginManager (login service, not rebuilt): starts the Facebook login
// screen for a result and turns that result into the registered callback's outcome.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE = 64206;
    /** Action of the Intent that opens the login screen. */
    public static final String ACTION_LOGIN = "com.facebook.login.standin.LOGIN";
    /** Login Intent extra (String list): the read permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.standin.PERMISSIONS";
    /** Result extra (String): id of the user who logged in. */
    public static final String EXTRA_USER_ID = "com.facebook.login.standin.USER_ID";
    /** Result extra (String): error message of a failed login. */
    public static final String EXTRA_ERROR = "com.facebook.login.standin.ERROR";

    private static final String TAG = "FacebookLoginStandIn";
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.CallbackManagerImpl) callbackManager).registerHandler(REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    /**
     * Unlike the real LoginManager, which opens Facebook's own login activity or a browser, this
     * only starts an Intent with ACTION_LOGIN, so some activity on the device must answer it
     * before deliver runs.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        Log.i(TAG, "logIn: permissions=" + permissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data,
            FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (error != null) {
            Log.i(TAG, "login error: " + error);
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && userId != null) {
            Log.i(TAG, "login success: userId=" + userId);
            callback.onSuccess(new LoginResult(new AccessToken(userId)));
        } else if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "login error: no user id in the result");
            callback.onError(new FacebookException("Login result has no user id"));
        } else {
            Log.i(TAG, "login cancelled");
            callback.onCancel();
        }
    }
}
