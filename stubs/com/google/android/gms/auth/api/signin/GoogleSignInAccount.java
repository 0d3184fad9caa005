// Stand-in for Google sign-in's GoogleSignInAccount (sign-in service, not rebuilt): the account id.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
