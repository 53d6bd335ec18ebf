/*
 * Opened by the Play action of a single-app notification, with no layout of its own. It cancels
 * that notification, opens the given URL with a view intent, records the dismissal of hot apps for
 * id 1 or category apps otherwise, and finishes at once.
 */
package com.renbefen.android.firebase.fcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbefen.android.repository.TmpFreeAppRepository;

import dagger.android.AndroidInjection;

import com.renbefen.android.analytics.events.AnalyticsLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class RedirectActivity extends Activity {

    TmpFreeAppRepository repository;

    FirebaseAnalytics analytics;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so repository and analytics are set before any
        // use.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, which matches neither posted id (1 or 2), so nothing is
        // cancelled, and the category apps are dismissed.
        int notificationId = getIntent().getIntExtra("notificationId", -1);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        String url = getIntent().getStringExtra("url");
        // Without a url nothing is opened, but the notification is still cancelled and dismissed.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the target in its own task, separate from this activity, which
            // finishes right away.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        ((notificationId == 1)
                ? repository.dismissHot()
                : repository.dismissCategory())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() { // Completed
                    }

                    @Override
                    public void onError(Throwable e) { // Error
                        // A failed dismissal is only logged to analytics under "redirectDismiss".
                        AnalyticsLogger.logError(analytics, "redirectDismiss", e.getMessage());
                    }
                });

        // finish is called right after subscribing, so the store completes on the io scheduler
        // after the activity has closed.
        finish();
    }
}
