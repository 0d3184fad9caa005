// Stand-in for Facebook's AccessToken (login service, not rebuilt): the signed-in user's id.
package com.facebook;

public final class AccessToken {
    private final String userId;

    /**
     * Only a user id here; Facebook's AccessToken also holds the token string and app id.
     */
    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
