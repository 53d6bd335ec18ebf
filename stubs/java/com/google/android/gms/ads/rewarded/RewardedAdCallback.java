/* Stand-in for Google Mobile Ads' callback of a shown rewarded video (see RewardedAd). */
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the real onRewardedAdFailedToShow.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
