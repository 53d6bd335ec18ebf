/* Stand-in for Google Mobile Ads (an ad service, not reached here): native ad options. */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /**
     * A public field; the library exposes it only through a getter.
     */
    public final boolean returnUrlsForImageAssets;

    private NativeAdOptions(boolean returnUrlsForImageAssets) {
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean value) {
            returnUrlsForImageAssets = value;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(returnUrlsForImageAssets);
        }
    }
}
