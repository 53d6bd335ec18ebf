/*
 * Stand-in for Firebase Cloud Messaging (Google's service, not reachable here): the token is the
 * one the instance-id stand-in made on this device. Only the members the app calls.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Finished at once; the real Task waits on the server.
     */
    public Task<String> getToken() {
        return Task.forResult(FirebaseInstanceId.getInstance().getToken());
    }
}
