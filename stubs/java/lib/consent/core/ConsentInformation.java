/*
 * Stand-in for the consent library (see ConsentStatus): holds the current consent in memory; no
 * server decides the location, so it starts unknown, as the real library does offline.
 */
package lib.consent.core;

public final class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    private ConsentInfo consentInfo = new ConsentInfo(null, ConsentStatus.UNKNOWN, ConsentLocation.IN_EAA_OR_UNKNOWN);

    public static ConsentInformation getInstance() {
        return instance;
    }

    public synchronized ConsentInfo getConsentInfo() {
        return consentInfo;
    }

    public synchronized void setConsentInfo(ConsentInfo consentInfo) {
        this.consentInfo = consentInfo;
    }
}
