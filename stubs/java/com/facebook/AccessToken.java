/*
 * Stand-in for the Facebook Android SDK (sign-in, share and graph service), which can't be had here: login completes at
 * once for the stand-in user of stubs/data/facebook.json, share and invite report success, the graph requests answer
 * from that file. Only the members this tree calls.
 */
package com.facebook;

import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final String mUserId;
    private final Set<String> mPermissions;
    private final Set<String> mDeclinedPermissions;

    public AccessToken(String userId, Set<String> permissions, Set<String> declinedPermissions) {
        mUserId = userId;
        mPermissions = permissions;
        mDeclinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    /**
     * Always false here, unlike the SDK, which checks the expiry time.
     */
    public boolean isExpired() {
        return false;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Set<String> getDeclinedPermissions() {
        return mDeclinedPermissions;
    }

    public String getUserId() {
        return mUserId;
    }
}
