/*
 * Runs the settings screen as the view half of a presenter pair. Row clicks go to
 * SettingsPresenterImpl, which is built with this fragment as its SettingsView, and the
 * SettingsView overrides here show dialogs, toasts, errors or the night mode. Export and import of
 * dismissed apps go through SettingsViewModel instead. Its file, toast and loading values are
 * observed and turned into a share chooser, toasts and a progress dialog. The filterChanged flag
 * is set by grouping taps and currency changes and kept across recreation. It is posted as a
 * fragment result whenever the fragment is destroyed.
 */
package com.renbefen.android.ui.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.binding.ActivitySettingsBinding;
import lib.consent.core.ConsentInfo;
import lib.consent.core.ConsentInformation;
import lib.consent.core.ConsentLocation;
import lib.consent.core.ConsentStatus;

import com.renbefen.android.R;
import com.renbefen.android.analytics.events.AnalyticsLogger;
import com.renbefen.android.common.application.App;
import com.renbefen.android.config.AppConstants;
import com.renbefen.android.data.exception.RenbeFenException;
import com.renbefen.android.config.CountryCodes;
import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.ui.settings.currency.CountryCurrencyAdapter;
import com.renbefen.android.ui.settings.currency.CountryCurrencyAdapter.CountryCurrencyItem;
import com.renbefen.android.utils.AppUtils;
import com.renbefen.android.utils.CountryCurrencyComparator;
import com.renbefen.android.utils.DialogsKt;
import com.renbefen.android.utils.ViewUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

public class SettingsFragment extends App implements SettingsView, View.OnClickListener {

    /**
     * Key and bundle entry of the result that onDestroy posts.
     */
    public static final String RESULT_KEY = "settings";
    public static final String RESULT_FILTER_CHANGED = "filter_changed";

    private ActivitySettingsBinding binding;

    @Inject
    public FirebaseRemoteConfig remoteConfig;

    /**
     * Not injected: onCreateView takes it from the view model, before the switch state and the
     * presenter need it.
     */
    public TmpFreeAppRepository repository;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private SettingsViewModel viewModel;

    private MaterialDialog loadingDialog;

    private SettingsPresenter presenter;

    /**
     * Only ever set to true here; once set it stays true for the rest of the fragment's life.
     */
    private boolean filterChanged = false;
    private boolean appBarElevated = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivitySettingsBinding.inflate(inflater, container, false);
        // Scoped to this fragment, so the same SettingsViewModel and its pending export or import
        // outlive a recreation.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SettingsViewModel.class);
        repository = viewModel.getRepository();

        // Restores the flag so the result sent from finish() survives activity recreation.
        if (savedInstanceState != null) {
            filterChanged = savedInstanceState.getBoolean("filter_changed", false);
        }

        // Sets the initial switch state from the repository. Later changes come through
        // setGroupSimilarAppsChecked.
        setGroupSimilarAppsChecked(repository.isAppGroupingEnabled());
        // A null consent info leaves the privacy row as the layout defines it.
        updateConsentVisibility(ConsentInformation.getInstance().getConsentInfo());
        updateBackupVisibility(remoteConfig.getBoolean("dismissed_backup_enabled"));
        // Must run after viewModel is assigned, because it subscribes to the view model's
        // LiveData.
        observeViewModel();

        binding.tvCurrency.setOnClickListener(this);
        binding.tvAbout.setOnClickListener(this);
        binding.tvPrivacySettings.setOnClickListener(this);
        binding.tvOssLicenses.setOnClickListener(this);
        binding.llGroupSimilarApps.setOnClickListener(this);
        binding.tvDarkMode.setOnClickListener(this);
        binding.tvExportDismissedApps.setOnClickListener(this);
        binding.tvImportDismissedApps.setOnClickListener(this);

        // A long press on the licenses row shows the FCM token dialog, which has no other entry
        // point here.
        binding.tvOssLicenses.setOnLongClickListener((View v) -> {
            showFcmTokenDialog();
            return true;
        });

        // The app bar is raised only while the content is scrolled below the top.
        // setAppBarElevated skips repeat values, so the frequent callbacks are cheap.
        binding.nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> setAppBarElevated(binding.nestedScrollView.getScrollY() > 0));

        // Created after the listeners are attached. No click can be delivered before onCreateView
        // returns on the main thread.
        presenter = new SettingsPresenterImpl(this, repository, getAnalytics());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title on every resume, because the activity's title is shared with the other
        // screens it shows.
        requireActivity().setTitle(R.string.settings_title);
    }


    private void updateBackupVisibility(boolean dismissedBackupEnabled) {
        // Export and import, with their dividers, are hidden when the remote flag is off or the
        // API level is below 23.
        if (!dismissedBackupEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.tvExportDismissedApps.setVisibility(View.GONE);
            binding.vDividerExport.setVisibility(View.GONE);
            binding.tvImportDismissedApps.setVisibility(View.GONE);
            binding.vDividerImport.setVisibility(View.GONE);
        }
    }

    private void observeViewModel() {
        // The observers follow the activity lifecycle, so updates arriving while it is stopped are
        // delivered on restart.
        viewModel.getExportFile().observe(this, this::shareFile);
        // The string resource is formatted with the view model's message count as its argument.
        viewModel.getToastMessage().observe(this, res -> Toast.makeText(requireContext(), getString(res, viewModel.getMessageCount()), Toast.LENGTH_SHORT).show());
        // Each true value builds a new dialog; false dismisses the one referenced last.
        viewModel.getLoading().observe(this, loading -> {
            if (loading) {
                showLoadingDialog(R.string.loading_in_progress);
            } else {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Show FCM registration id in dialog
     */
    private void showFcmTokenDialog() {
        // The token arrives asynchronously, and the listener is tied to the activity, so no dialog
        // appears after the activity has stopped. Nothing is shown if the request fails.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(requireActivity(), instanceIdResult -> {
            MaterialDialog dialog = DialogsKt.createDebugInfoDialog(requireContext());
            View dialogView = DialogsKt.getDialogCustomView(dialog);

            TextView tvFcmToken = dialogView.findViewById(R.id.tv_fcm_token);
            TextView tvCopyToClipboard = dialogView.findViewById(R.id.tv_copy_voucher);

            String fcmToken = instanceIdResult.getToken();

            // fcmToken is captured by the copy listener below, so it copies the same token that is
            // displayed.
            tvFcmToken.setText(fcmToken);

            tvCopyToClipboard.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is only the clip's label; the token is the copied text.
                ClipData clip = ClipData.newPlainText("FCM TOKEN", fcmToken);
                clipboard.setPrimaryClip(clip);
                // The toast repeats the copied token through the voucher_copy_info format.
                Toast.makeText(requireContext(), getString(R.string.voucher_copy_info, fcmToken), Toast.LENGTH_SHORT).show();
            });

            dialog.show();
        });
    }

    private void launchImportPicker() {
        Intent importIntent = new Intent(Intent.ACTION_GET_CONTENT);
        importIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only CSV is offered. Request code 100 must match the check in onActivityResult.
        importIntent.setType("text/csv");

        // With no app able to handle GET_CONTENT, starting the intent would throw
        // ActivityNotFoundException, so an error toast is shown instead.
        if (importIntent.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivityForResult(importIntent, 100);
            // Logged only when a picker was actually started.
            AnalyticsLogger.logEvent(getAnalytics(), "dismissed_import_start");
        } else {
            Toast.makeText(requireContext(), R.string.error_code_unknown, Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logError(getAnalytics(), "importDismissedApps", "No file manager");
        }

    }


    public void setAppBarElevated(boolean elevated) {
        // Skips animation and elevation work when the state is unchanged.
        if (appBarElevated == elevated) return;

        appBarElevated = elevated;

        // Fades the shadow over 50 ms, the same timing the dismissed-apps screen uses.
        binding.vToolbarShadow.animate().alpha(elevated ? 1 : 0).setDuration(50).start();
    }

    /**
     * Leaving the screen tells the list whether its filter changed, so it loads again.
     */
    @Override
    public void onDestroy() {
        // Sent on every destroy, including one caused by recreation, so false is sent as well and
        // the same result can arrive more than once.
        Bundle result = new Bundle();
        result.putBoolean(RESULT_FILTER_CHANGED, filterChanged);
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        super.onDestroy();
        presenter.destroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This view lives in the privacy settings dialog and is wired to this listener in
            // showPrivacySettingsDialog.
            case R.id.tv_visit_legal_notice:
                // The legal notice view sits in the privacy dialog and reaches this switch only
                // while that dialog is open.
                presenter.onLegalNoticeClicked();
                break;
            case R.id.ll_group_similar_apps:
                presenter.onGroupSimilarAppsClicked();
                // Marked as changed on every tap, even if the setting ends up where it started.
                filterChanged = true;
                break;
            case R.id.tv_dark_mode:
                presenter.onDarkModeClicked();
                break;
            case R.id.tv_currency:
                presenter.onCurrencyClicked();
                break;
            case R.id.tv_privacy_settings:
                presenter.onPrivacySettingsClicked();
                break;
            case R.id.tv_oss_licenses:
                presenter.onOssLicensesClicked();
                break;
            case R.id.tv_about:
                presenter.onAboutClicked();
                break;
            case R.id.tv_export_dismissed_apps:
                // The exported file comes back through getExportFile and is passed to shareFile.
                viewModel.exportDismissedApps();
                break;
            case R.id.tv_import_dismissed_apps:
                launchImportPicker();
                break;
        }
    }


    @Override
    public void showCountryCurrencyDialog(String selectedCountryId) {
        // Holds every country except the US, which is inserted after sorting.
        ArrayList<CountryCurrencyItem> countries = new ArrayList<>();

        // Every id needs both a "country_name_<id>" and a "currency_iso_<id>" string resource.
        for (String id : CountryCodes.INSTANCE.getCountriesExceptUs()) {
            // Resource ids are built from the country id by name, so an id xx reads
            // country_name_xx and currency_iso_xx.
            String name = getString(AppUtils.INSTANCE.getStringResourceId(requireContext(), "country_name_" + id));
            String currencyIso = getString(AppUtils.INSTANCE.getStringResourceId(requireContext(), "currency_iso_" + id));

            countries.add(new CountryCurrencyItem(id, name, currencyIso));
        }

        // The sort happens before the insert, so the comparator cannot move the pinned first
        // entry.
        Collections.sort(countries, new CountryCurrencyComparator());
        // put "United States" first
        countries.add(0, new CountryCurrencyItem("us", getString(R.string.country_name_us), getString(R.string.currency_iso_us)));

        // The adapter receives the current country id, which it keeps as its selected id until the
        // user picks another.
        MaterialDialog dialog = DialogsKt.createCurrencyDialog(requireContext(), new CountryCurrencyAdapter(countries, selectedCountryId));

        // Returning null gives the Kotlin callback its Unit result from Java.
        dialog.positiveButton(android.R.string.ok, null, dialogView -> {
            String selectedCountryIso = ((CountryCurrencyAdapter) DialogsKt.getDialogAdapter(dialogView)).getSelectedCountryId();
            // The presenter is notified, and the change flagged, only when the selection actually
            // differs from the one passed in.
            if (!selectedCountryIso.equals(selectedCountryId)) {
                // The presenter receives the newly chosen id, and the filter counts as changed.
                presenter.onCountrySelected(selectedCountryIso);
                filterChanged = true;
            }
            return null;
        });

        dialog.show();
    }

    public void showToast(@StringRes int toastText) {
        Toast.makeText(requireContext(), toastText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setGroupSimilarAppsChecked(boolean isChecked) {
        // Sets only the switch; a tap on the row goes through onClick to the presenter instead.
        binding.switchGroupSimilarApps.setChecked(isChecked);
    }


    @Override
    public void showError(Throwable throwable) {
        String errorText;
        // Only RenbeFenException carries an error code; any other throwable gets the generic text.
        if (throwable instanceof RenbeFenException) {
            RenbeFenException exception = (RenbeFenException) throwable;
            // The message resource is looked up by name. For errorCode 42 that is "error_code_42".
            int errorCodeStringId = AppUtils.INSTANCE.getStringResourceId(requireContext(), "error_code_" + exception.getErrorCode());
            // A value of 0 or less means no matching string. The unknown text then gets the code
            // appended, e.g. "(42)", unless the code is -1.
            if (errorCodeStringId > 0) {
                // A matching error_code_ string replaces the generic text entirely.
                errorText = getString(errorCodeStringId);
            } else {
                errorText = getString(R.string.error_code_unknown) + (exception.getErrorCode() != -1 ? ("(" + exception.getErrorCode() + ")") : "");
            }
        } else {
            errorText = getString(R.string.error_code_unknown);
        }
        // Every error path ends in the same short toast.
        Toast.makeText(requireContext(), errorText, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showSelectionDialog(int themeMode) {
        MaterialDialog dialog = DialogsKt.createThemeDialog(requireContext(), themeMode, (d, index, text) -> {
            // Only the chosen index goes to the presenter; themeMode is handed to the dialog
            // builder.
            presenter.onItemSelected(index);
            return null;
        });

        dialog.show();
    }

    @Override
    public void showPrivacySettingsDialog(boolean analyticsOptOut) {
        // The dialog's own views are reached through its custom view, both in the callback and
        // below.
        MaterialDialog dialog = DialogsKt.createPrivacySettingsDialog(requireContext());

        dialog.positiveButton(android.R.string.ok, null, d -> {
            // The checkbox is read when OK is pressed, so toggles that end where they started send
            // nothing.
            CheckBox cb = DialogsKt.getDialogCustomView(d).findViewById(R.id.cb_analytics_opt_out);
            // The presenter hears about the opt-out only when the checkbox differs from the state
            // it opened with.
            if (analyticsOptOut != cb.isChecked()) {
                presenter.onAnalyticsOptOutChanged(cb.isChecked());
            }
            return null;
        });

        // The checkbox is preset before show so the comparison above starts from analyticsOptOut.
        View view = DialogsKt.getDialogCustomView(dialog);
        ((CheckBox) view.findViewById(R.id.cb_analytics_opt_out)).setChecked(analyticsOptOut);
        // Routes the legal notice link to this fragment's onClick, which hands it to the
        // presenter.
        view.findViewById(R.id.tv_visit_legal_notice).setOnClickListener(this);

        dialog.show();
    }


    @Override
    public void showOssLicensesDialog() {
        MaterialDialog dialog = DialogsKt.createLicensesDialog(requireContext());
        TextView tvOssDialogCopyright = DialogsKt.getDialogCustomView(dialog).findViewById(R.id.tv_oss_copyright_text);
        tvOssDialogCopyright.setText(ViewUtils.INSTANCE.fromHtml(getString(R.string.dialog_oss_copyright_oss_text)));
        dialog.show();
    }

    @Override
    public void showAboutDialog() {
        DialogsKt.createAboutDialog(requireContext()).show();
    }

    @Override
    public void openLegalNotice() {
        // The URL comes from a string resource and is opened through AppUtils.
        AppUtils.INSTANCE.openUrl(requireContext(), getString(R.string.config_impressum_url));
    }

    @Override
    public void setNightMode(int mode) {
        // AppCompatDelegate's default night mode applies app-wide, and started activities are
        // recreated. That recreation destroys this fragment, and filterChanged survives it through
        // saved state.
        AppCompatDelegate.setDefaultNightMode(AppUtils.toNightMode(mode));
    }

    @Override
    public void showLoadingDialog(@StringRes int loadingMessageId) {
        // Each call builds a new dialog and replaces the reference, so hideLoadingDialog dismisses
        // only the latest one.
        loadingDialog = DialogsKt.createProgressDialog(requireContext(), loadingMessageId);
        // Only the dialog assigned last stays referenced; an earlier one that is still showing is
        // no longer reachable from here.
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        // Covers both a hide call before any show and a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void resetPrivacyConsent() {
        // Forces status UNKNOWN in the EEA-or-unknown location, then asks for consent again.
        ConsentInformation.getInstance().setConsentInfo(new ConsentInfo(requireContext(), ConsentStatus.UNKNOWN, ConsentLocation.IN_EAA_OR_UNKNOWN));
        // requestConsent runs after the reset, so consent is asked for again from the UNKNOWN
        // status.
        requestConsent();
    }

    private void updateConsentVisibility(@Nullable ConsentInfo consentInfo) {
        // Null consent info changes nothing here.
        if (consentInfo != null) {
            // The privacy row becomes visible only for this location. Otherwise it keeps its
            // layout visibility.
            if (consentInfo.getLocation() == ConsentLocation.IN_EAA_OR_UNKNOWN) {
                // show consent stuff
                binding.tvPrivacySettings.setVisibility(View.VISIBLE);
                // The divider is shown together with the row, so the layout stays consistent.
                binding.vDividerPrivacySettings.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onConsentInfoUpdated(ConsentInfo consentInfo, boolean shouldShowConsentForm) {
        // The base class handles the update first, then the presenter learns whether personalized
        // consent applies.
        super.onConsentInfoUpdated(consentInfo, shouldShowConsentForm);
        // Every status except NON_PERSONAL_CONSENT_ONLY, UNKNOWN included, counts as personalized.
        presenter.onPersonalizedConsentChanged(consentInfo.getStatus() != ConsentStatus.NON_PERSONAL_CONSENT_ONLY);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so onCreate can restore the flag after recreation.
        outState.putBoolean("filter_changed", filterChanged);
        // Stored before super so the flag is part of the saved state that onCreateView reads back.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the import picker uses code 100. A cancelled pick is ignored without a message.
        if (requestCode == 100) {
            // A cancelled or failed pick returns without a toast.
            if (resultCode == android.app.Activity.RESULT_OK) {
                // A result without a URI is treated as an invalid file.
                if (data == null || data.getData() == null) {
                    showToast(R.string.toast_import_dismissed_apps_invalid_file);
                    AnalyticsLogger.logError(getAnalytics(), "importDismissedApps", "Invalid backup file");
                } else {
                    // A null file gets the same invalid-file toast and error log as missing data.
                    File importFile = AppUtils.INSTANCE.copyUriToTempFile(requireContext(), data.getData(), AppConstants.INSTANCE.getMimeTypes());
                    // The temporary copy is checked against AppConstants' MIME types; a null
                    // result means no usable file.
                    if (importFile != null) {
                        // The import runs in the view model; progress and the outcome reach the
                        // screen through the loading and toast observers.
                        viewModel.importDismissedApps(importFile);
                    } else {
                        showToast(R.string.toast_import_dismissed_apps_invalid_file);
                        AnalyticsLogger.logError(getAnalytics(), "importDismissedApps", "Invalid backup file");
                    }
                }
            }
        }
        // super receives every result, including those for request code 100.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts an intent to share a file
     *
     * @param file file to share
     */
    private void shareFile(File file) {
        // The authority has to match the FileProvider the app registers. getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri exportUri = FileProvider.getUriForFile(requireContext(), "com.renbefen.android.fileprovider", file);

        // The chooser shares the content URI as a CSV stream, so receiving apps never see a file
        // path.
        ShareCompat.IntentBuilder
                .from(requireActivity())
                .setType("text/csv")
                .addStream(exportUri)
                .startChooser();
    }

}
