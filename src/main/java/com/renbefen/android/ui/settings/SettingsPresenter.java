/*
 * Declares the calls the settings screen makes into its presenter, one for each row click or
 * dialog choice, plus destroy, which ends the presenter's link to the screen.
 */
package com.renbefen.android.ui.settings;

/**
 * The settings rows' actions, as the settings screen reports them.
 */
public interface SettingsPresenter {
    void onLegalNoticeClicked();

    void onGroupSimilarAppsClicked();

    void onDarkModeClicked();

    void onItemSelected(int themeMode);

    void onCurrencyClicked();

    void onCountrySelected(String countryId);

    void onPrivacySettingsClicked();

    void onAnalyticsOptOutChanged(boolean optOut);

    void onPersonalizedConsentChanged(boolean personalized);

    void onOssLicensesClicked();

    void onAboutClicked();

    void destroy();
}
