// Stand-in for Google sign-in's GoogleSignInClient (sign-in service, not rebuilt): gives the Intent
// that opens the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** An Intent with action GoogleSignIn.ACTION_SIGN_IN; no activity answers it on this host. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
