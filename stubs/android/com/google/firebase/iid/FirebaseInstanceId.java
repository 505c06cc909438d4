/*
 * Stand-in for Firebase's instance id, which makes its token through the Play services app on a
 * phone: one random token, made once and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, unlike Firebase before a token exists.
     */
    public String getToken() {
        return token;
    }
}
