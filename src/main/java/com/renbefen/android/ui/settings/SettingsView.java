/*
 * Besides one dialog per setting, each seeded with the stored value, the screen must show errors
 * and a loading dialog and apply a night mode.
 */
package com.renbefen.android.ui.settings;

import androidx.annotation.StringRes;

/**
 * What the settings presenter asks of its screen.
 */
public interface SettingsView {
    void showCountryCurrencyDialog(String selectedCountryId);

    void setGroupSimilarAppsChecked(boolean isChecked);

    void showError(Throwable throwable);

    void showSelectionDialog(int themeMode);

    void showPrivacySettingsDialog(boolean analyticsOptOut);

    void showOssLicensesDialog();

    void showAboutDialog();

    void openLegalNotice();

    void setNightMode(int mode);

    /**
     * The message is given as a string resource id.
     */
    void showLoadingDialog(@StringRes int loadingMessageId);

    void hideLoadingDialog();

    void resetPrivacyConsent();
}
