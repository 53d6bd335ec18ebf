/*
 * Stand-in for Google Mobile Ads' rewarded video (an ad service, not reached here). No ad server
 * answers, so a load finds no fill, unless a test's own call has put a reward into INVENTORY. A
 * shown video grants its reward only when a test's own call watches it to the end; nothing else
 * does. Only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardedAd {
    /** Videos a test offers, by the reward each grants; nothing else fills it. */
    public static final List<RewardItem> INVENTORY = new ArrayList<>();

    /** The video shown last, for a test to watch. */
    public static RewardedAd lastShown;

    private RewardItem reward;
    private RewardedAdCallback callback;

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Ignores the request and takes the reward from INVENTORY, where the real class asks the ad
     * server for the constructor's ad unit.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback loadCallback) {
        // answers later, on the main thread, as the ad service does
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (INVENTORY) {
                reward = INVENTORY.isEmpty() ? null : INVENTORY.remove(0);
            }
            if (reward == null) loadCallback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            else loadCallback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return reward != null && callback == null;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        this.callback = callback;
        lastShown = this;
        callback.onRewardedAdOpened();
    }

    /** A test's call: the user watches the video to the end and closes it. */
    public void watchToTheEnd() {
        callback.onUserEarnedReward(reward);
        callback.onRewardedAdClosed();
    }
}
