package com.renbefen.android.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renbefen.android.ApiClient;
import com.renbefen.android.data.AppRepository;
import com.renbefen.android.data.prefs.PreferenceStore;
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

        final AppRepository repository = new AppRepository(this, ApiClient.create(), null, null, new PreferenceStore(this));
        // This is set before the token check. A missing token or a failed call leaves registration
        // marked pending, and only a successful register or update clears it.
        repository.setRegistrationPending(true);

        // With no token, nothing is sent and notification channels are not created here.
        if (token == null || token.length() == 0) return;

        String oldToken = repository.getStoredToken();
        final String language = Locale.getDefault().getLanguage();
        // No stored token means the device was never registered, so it registers. Otherwise the
        // existing entry gets the new token.
        if (oldToken == null) {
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
    private void registerClient(final AppRepository repository, String token, final String language) {
        repository.registerClient(token, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The language is saved only after the server accepted the call.
                        repository.setRegistrationPending(false);
                        repository.saveLanguage(language);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FBCMIDService", "Register client failed: " + e.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void updateClient(final AppRepository repository, String token, final String language) {
        repository.updateClient(token, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        repository.setRegistrationPending(false);
                        repository.saveLanguage(language);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FBCMIDService", "Update client token failed: " + e.getMessage());
                    }
                });
    }
}
