/* Stand-in for the consent library (see ConsentStatus): where consent is required. */
package lib.consent.core;

public enum ConsentLocation {
    IN_EAA_OR_UNKNOWN, NOT_IN_EAA
}
