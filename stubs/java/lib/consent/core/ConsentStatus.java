/* Stand-in for the consent library (Google's consent SDK, not served here): the user's answer. */
package lib.consent.core;

public enum ConsentStatus {
    UNKNOWN, PERSONAL_CONSENT, AUTOMATIC_PERSONAL_CONSENT, NON_PERSONAL_CONSENT_ONLY
}
