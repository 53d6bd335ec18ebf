/*
 * Handles each settings action by reading or writing one value in the repository and then updating
 * the screen, and logs most changes to analytics. Actions that open a dialog pass the stored
 * value, so the dialog starts on the current choice. The matching choice callbacks store the new
 * value. destroy drops the view, so no callback may arrive after it.
 */
package com.renbefen.android.ui.settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbefen.android.analytics.events.AnalyticsLogger;
import com.renbefen.android.repository.TmpFreeAppRepository;

/**
 * Stores the settings through the repository and tells the screen what to show.
 */
public class SettingsPresenterImpl implements SettingsPresenter {
    /**
     * Not final, because destroy sets it to null.
     */
    private SettingsView view;
    private final TmpFreeAppRepository repository;
    private final FirebaseAnalytics analytics;

    public SettingsPresenterImpl(SettingsView view, TmpFreeAppRepository repository, FirebaseAnalytics analytics) {
        this.view = view;
        this.repository = repository;
        this.analytics = analytics;
    }

    @Override
    public void onLegalNoticeClicked() {
        view.openLegalNotice();
    }

    @Override
    public void onGroupSimilarAppsClicked() {
        // This is a toggle: the stored flag is inverted. For example, a stored true becomes false,
        // which is then stored, shown and logged.
        boolean grouping = !repository.isAppGroupingEnabled();
        // stored, and the list loads again to regroup
        repository.setAppGroupingEnabled(grouping);
        view.setGroupSimilarAppsChecked(grouping);
        AnalyticsLogger.logFlag(analytics, "group_similar_apps", grouping);
    }

    @Override
    public void onDarkModeClicked() {
        view.showSelectionDialog(repository.getThemeMode());
    }

    @Override
    public void onItemSelected(int themeMode) {
        repository.setThemeMode(themeMode);
        view.setNightMode(themeMode);
        AnalyticsLogger.logInt(analytics, "selected_theme", themeMode);
    }

    @Override
    public void onCurrencyClicked() {
        view.showCountryCurrencyDialog(repository.getCountryId());
    }

    @Override
    public void onCountrySelected(String countryId) {
        // the backend learns the new country with the next client update
        repository.setCountryId(countryId);
        // The country id is logged under the key currency.
        AnalyticsLogger.logString(analytics, "currency", countryId);
    }

    @Override
    public void onPrivacySettingsClicked() {
        view.showPrivacySettingsDialog(repository.getAnalyticsOptOut());
        view.resetPrivacyConsent();
    }

    @Override
    public void onAnalyticsOptOutChanged(boolean optOut) {
        repository.setAnalyticsOptOut(optOut);
        // Collection is the inverse of the opt-out, so optOut true turns Firebase Analytics
        // collection off as well as storing the choice.
        analytics.setAnalyticsCollectionEnabled(!optOut);
    }

    @Override
    public void onPersonalizedConsentChanged(boolean personalized) {
        // This is only stored. Unlike the opt-out, nothing is applied to the screen or logged.
        repository.setPersonalizedAds(personalized);
    }

    @Override
    public void onOssLicensesClicked() {
        view.showOssLicensesDialog();
    }

    @Override
    public void onAboutClicked() {
        view.showAboutDialog();
    }

    @Override
    public void destroy() {
        view = null;
    }
}
