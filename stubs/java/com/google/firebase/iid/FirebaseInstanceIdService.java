/*
 * Stand-in for Firebase's token service base class (Google's service, not reachable here): Android
 * starts it like any service; onTokenRefresh is called when the token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    /**
     * Nothing here calls it, as a real refresh would.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
