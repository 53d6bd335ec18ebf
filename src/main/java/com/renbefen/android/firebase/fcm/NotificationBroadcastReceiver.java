/*
 * Handles the delete broadcast that NotificationService attaches to its notifications. When one is
 * swiped away, it records the dismissal in the repository: hot apps for type 1, category apps for
 * any other type. The store runs on the io scheduler under goAsync, so the broadcast stays open
 * until the store completes or fails.
 */
package com.renbefen.android.firebase.fcm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbefen.android.analytics.events.AnalyticsLogger;
import com.renbefen.android.repository.TmpFreeAppRepository;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Read only after AndroidInjection.inject has run at the top of onReceive.
     */
    TmpFreeAppRepository repository;

    FirebaseAnalytics analytics;

    @Override
    @SuppressLint("CheckResult")
    public void onReceive(Context context, Intent intent) {
        // Must run first, because both fields are used later in this method.
        AndroidInjection.inject(this, context);
        String action = intent.getAction();
        // A missing extra gives -1, and any type other than 1, including -1, clears the category
        // entries rather than the hot ones.
        int type = intent.getIntExtra("type", -1);

        // Any other action is ignored, and no async work is started for it.
        if (action != null && action.equals("notification_cancelled")) {
            // Keeps the broadcast alive until the dismiss has been stored.
            PendingResult result = goAsync();
            ((type == 1) ? repository.dismissHot() : repository.dismissCategory())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() { // Completed
                            // Each path must call finish on the pending result, or the broadcast
                            // is never reported as done.
                            result.finish();
                        }

                        @Override
                        public void onError(Throwable e) { // Error
                            // On failure the error is only logged to analytics under
                            // "notificationCancelled", and the dismissal is not retried.
                            AnalyticsLogger.logError(analytics, "notificationCancelled", e.getMessage());
                            result.finish();
                        }
                    });
        }
    }
}
