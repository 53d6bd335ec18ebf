/* Stand-in for Google Mobile Ads' AdMob adapter (Google's ad service, not reached here): only its class is named, as the key of network extras. */
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the library's adapter.
 */
public final class AdMobAdapter {
}
