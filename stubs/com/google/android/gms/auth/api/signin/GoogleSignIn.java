// Stand-in for Google sign-in's GoogleSignIn (sign-in service, not rebuilt): builds the client,
// reads the sign-in screen's result Intent, and keeps the last signed-in account id in the
// SharedPreferences "google_sign_in_stand_in".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Action of the Intent that opens the sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.standin.SIGN_IN";
    /** Result extra (String): the id of the account that signed in. */
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.standin.ACCOUNT_ID";
    /** Result extra (int): the failure status code when no account signed in. */
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.api.signin.standin.STATUS_CODE";

    private static final String TAG = "GoogleSignInStandIn";
    private static final String PREFS = "google_sign_in_stand_in";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Application context of the last client, for storing the account a result carries. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        Log.i(TAG, "getClient: serverClientId=" + options.serverClientId
                + " requestEmail=" + options.requestEmail);
        return new GoogleSignInClient();
    }

    /** The account last signed in through getSignedInAccountFromIntent, else null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        String id = prefs(context).getString(KEY_ACCOUNT_ID, null);
        Log.i(TAG, "getLastSignedInAccount: " + id);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id != null) {
            Log.i(TAG, "signed in: account=" + id);
            // The real GoogleSignIn keeps the signed-in account for getLastSignedInAccount, but
            // this stub keeps it only when getClient or getLastSignedInAccount has already set
            // appContext.
            if (appContext != null) {
                prefs(appContext).edit().putString(KEY_ACCOUNT_ID, id).apply();
            }
            return Tasks.forResult(new GoogleSignInAccount(id));
        }
        int code = data == null ? SIGN_IN_CANCELLED
                : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
        Log.i(TAG, "sign-in failed: status=" + code);
        return Tasks.forException(new ApiException(new Status(code)));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
