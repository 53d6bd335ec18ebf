package com.renbefen.android.firebase.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renbefen.android.RenbeFenApplication;
import com.renbefen.android.repository.TmpFreeAppRepository;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs when the push token changes. It registers this client with the server, or updates it, and
 * sends the device language.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        final TmpFreeAppRepository repository = ((RenbeFenApplication) getApplication()).repository;
        // This is set before the token check. A missing token or a failed call leaves the token
        // refresh marked pending, and only a successful register or update clears it.
        repository.setTokenRefreshRequired(true);

        // With no token, nothing is sent and notification channels are not created here.
        if (token == null || token.length() == 0) return;

        String sessionId = repository.getClientSessionId();
        final String language = Locale.getDefault().getLanguage();
        // No session means the device was never registered, so it registers. Otherwise the
        // existing entry gets the new token.
        if (sessionId == null) {
            registerClient(repository, token, language);
        } else {
            updateClient(repository, token, language);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!repository.isChannelsCreated()) {
                NotificationChannels.create(this.getApplicationContext(),
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
                repository.setChannelsCreated(true);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void registerClient(final TmpFreeAppRepository repository, String token, final String language) {
        repository.registerClient(token, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The repository has stored the session, the language and the cleared
                        // pending flag, only after the server accepted the call.
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FBCMIDService", "Register client failed: " + e.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void updateClient(final TmpFreeAppRepository repository, String token, final String language) {
        repository.updateClient(token, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FBCMIDService", "Update client token failed: " + e.getMessage());
                    }
                });
    }
}
