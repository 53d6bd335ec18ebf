package com.renbefen.android.fcm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbefen.android.data.AppRepository;
import com.renbefen.android.data.db.AppDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles a swipe-away of a notification built with createCancelIntent and dismisses that kind's
 * pending apps.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("CheckResult")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Type 1 is the hot notification. Any other value, including the missing-extra default -1,
        // dismisses category apps.
        int type = intent.getIntExtra("type", -1);

        if (action != null && action.equals("notification_cancelled")) {
            AppRepository appRepository = new AppRepository(context, null, null, AppDatabase.getInstance(context), null);
            ((type == 1) ? appRepository.dismissHot() : appRepository.dismissCategory())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() { // Completed
                            // The database is closed after both completion and error.
                            AppDatabase.close();
                        }

                        @Override
                        public void onError(Throwable e) { // Error
                            AppDatabase.close();
                        }
                    });
        }
    }
}
