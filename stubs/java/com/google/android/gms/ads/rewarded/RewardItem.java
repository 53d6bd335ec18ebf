/* Stand-in for Google Mobile Ads' reward of a rewarded video (see RewardedAd). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
