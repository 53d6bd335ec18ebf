/* Stand-in for Google Mobile Ads (an ad service, not reached here): one native ad and its assets. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Double starRating;
    private final String price;
    private final NativeAd.Image icon;

    /**
     * A public constructor sets every asset, unlike the library's abstract class, which only the
     * SDK creates.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, String advertiser,
                           Double starRating, String price, NativeAd.Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.price = price;
        this.icon = icon;
    }

    public String getHeadline() { return headline; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    public String getAdvertiser() { return advertiser; }

    public Double getStarRating() { return starRating; }

    public String getPrice() { return price; }

    public NativeAd.Image getIcon() { return icon; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
