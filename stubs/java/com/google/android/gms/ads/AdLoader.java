/*
 * Stand-in for Google Mobile Ads (an ad service, not reached here). No ad server answers, so a load
 * finds no fill, unless a test's own call has put ads into INVENTORY: then up to the asked number
 * of them are handed to the listener. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    /** Ads a test offers; nothing else fills it. */
    public static final List<UnifiedNativeAd> INVENTORY = new ArrayList<>();

    /** The last request made, for a test to read. */
    public static AdRequest lastRequest;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
    private final AdListener adListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded, AdListener adListener) {
        this.onLoaded = onLoaded;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * Answers at once on the caller's thread and leaves the ads in INVENTORY; the library loads
     * over the network and calls back later.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        lastRequest = request;
        List<UnifiedNativeAd> ads;
        synchronized (INVENTORY) {
            ads = new ArrayList<>(INVENTORY.subList(0, Math.min(maxNumberOfAds, INVENTORY.size())));
        }
        if (ads.isEmpty()) {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        for (UnifiedNativeAd ad : ads) {
            if (onLoaded != null) onLoaded.onUnifiedNativeAdLoaded(ad);
        }
        if (adListener != null) adListener.onAdLoaded();
    }

    public static final class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded;
        private AdListener adListener;

        /**
         * Ignores the context and ad unit id, which the library uses for its request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.onLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Drops the options that the library applies.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(onLoaded, adListener);
        }
    }
}
