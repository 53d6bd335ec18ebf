/*
 * Renders the settings screen and its dialogs as the view half of a presenter pair. Each tapped
 * row goes to the presenter, which decides what to show and calls back into one of the show
 * methods here. Each dialog is filled from values the presenter passes in. Its confirm callback
 * reads the widgets back and hands the edited values to a presenter save method, so this class
 * stores nothing itself. The presenter is created at the end of onCreate and detached in
 * onDestroy, and keyword and developer entries are checked here before they join their dialog
 * lists.
 */
package com.renbefen.android.settings;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renbefen.android.ApiClient;
import com.renbefen.android.R;
import com.renbefen.android.adapters.CategoriesAdapter;
import com.renbefen.android.adapters.CurrencyAdapter;
import com.renbefen.android.adapters.DeveloperBlacklistAdapter;
import com.renbefen.android.common.Category;
import com.renbefen.android.common.CountryCodes;
import com.renbefen.android.models.Country;
import com.renbefen.android.models.Filter;
import com.renbefen.android.data.AppRepository;
import com.renbefen.android.data.api.ApiException;
import com.renbefen.android.data.preferences.PreferenceStore;
import com.renbefen.android.data.db.AppDatabase;
import com.renbefen.android.data.db.entities.DeveloperBlacklistEntry;
import com.renbefen.android.utils.AppUtils;
import com.renbefen.android.utils.CountryComparator;
import com.renbefen.android.utils.FormatUtils;
import com.renbefen.android.utils.ThemeUtils;
import com.renbefen.android.views.KeywordCloudView;
import com.renbefen.databinding.ActivitySettingsBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the click listener for the settings rows and as the SettingsContract view. One
 * onClick switch therefore dispatches the row taps, including the legal-notice link inside the
 * about dialog.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, SettingsContract.View {

    /**
     * Created in onCreate and detached in onDestroy; every dialog callback and row tap goes
     * through it.
     */
    private SettingsContract.Presenter presenter;
    /**
     * Holds the progress dialog so hideProgress can dismiss it; null until showProgress runs.
     */
    private MaterialDialog progressDialog;
    /**
     * Package-private binding to the settings layout, giving typed access to the toolbar and the
     * section rows.
     */
    ActivitySettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);

        // The toolbar must be installed as the action bar before showToolbarSubtitle can reach it
        // through getSupportActionBar.
        setSupportActionBar(binding.toolbar);
        g().a(true);

        // theming
        ThemeUtils.tintView(this, binding.tvNotifications, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvFilter, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvCategories, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvCurrency, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvKeywordFilter, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvDevBlacklist, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvTheme, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvAbout, R.color.text_headline2);
        ThemeUtils.tintView(this, binding.tvOssLicenses, R.color.text_headline2);

        binding.toolbar.setNavigationIcon(R.drawable.back_rounded_thin);

        // clicks
        binding.tvNotifications.setOnClickListener(this);
        binding.tvFilter.setOnClickListener(this);
        binding.tvCategories.setOnClickListener(this);
        binding.tvCurrency.setOnClickListener(this);
        binding.tvKeywordFilter.setOnClickListener(this);
        binding.tvDevBlacklist.setOnClickListener(this);
        binding.tvTheme.setOnClickListener(this);
        binding.tvAbout.setOnClickListener(this);
        binding.tvOssLicenses.setOnClickListener(this);

        // Built last, after every listener is set. The repository gets the shared ApiClient
        // instance, the database singleton and a new preference store, with null as its third
        // argument.
        presenter = new SettingsPresenter(this, new AppRepository(this, ApiClient.getInstance(), null,
                AppDatabase.getInstance(this), new PreferenceStore(this)),
                FirebaseAnalytics.getInstance(this));
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK, whether the screen closes through back, the toolbar home
        // button or any other path.
        setResult(Activity.RESULT_OK);
        super.finish();
        // Called after super.finish() so the custom enter and exit animations apply to this
        // closing activity.
        overridePendingTransition(R.anim.activity_finish_transition_enter, R.anim.activity_finish_transition_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter creation in onCreate, telling the presenter the view is gone
        // once the activity is destroyed.
        presenter.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen; the
        // superclass result is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action. tv_visit_legal_notice is not wired in
        // onCreate; showAboutDialog registers it when the about dialog is built.
        switch (v.getId()) {
            case R.id.tv_filter:
                presenter.onFilterClicked();
                break;

            case R.id.tv_categories:
                presenter.onCategoriesClicked();
                break;

            case R.id.tv_currency:
                presenter.onCurrencyClicked();
                break;

            case R.id.tv_keyword_filter:
                presenter.onKeywordFilterClicked();
                break;

            case R.id.tv_dev_blacklist:
                presenter.onDeveloperBlacklistClicked();
                break;

            case R.id.tv_theme:
                presenter.onThemeClicked();
                break;

            case R.id.tv_about:
                presenter.onAboutClicked();
                break;

            case R.id.tv_oss_licenses:
                presenter.onOssLicensesClicked();
                break;

            case R.id.tv_notifications:
                presenter.onNotificationsClicked();
                break;

            case R.id.tv_visit_legal_notice:
                presenter.onLegalNoticeClicked();
                break;
        }
    }

    @Override
    public void showNotificationSettings(final boolean hot, final boolean selectedCategories) {

        // The confirm callback reads both checkboxes at click time, so the values set after
        // building only seed the dialog and the presenter receives the user's final state.
        final View view = new MaterialDialog.Builder(this)
                .a(R.string.dialog_notifications_title)
                .b(R.layout.dialog_push_settings, false)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.i();
                        CheckBox cbPushHot = (CheckBox) view.findViewById(R.id.cb_push_hot);
                        CheckBox cbPushSelectedCategories =
                                (CheckBox) view.findViewById(R.id.cb_push_selected_categories);
                        presenter.savePushSettings(cbPushHot.isChecked(), cbPushSelectedCategories
                                .isChecked());
                    }
                }).c().i();
        ((CheckBox) view.findViewById(R.id.cb_push_hot)).setChecked(hot);
        ((CheckBox) view.findViewById(R.id.cb_push_selected_categories))
                .setChecked(selectedCategories);
    }

    @Override
    public void showToolbarSubtitle(int resId) {
        // Relies on the toolbar installed as the action bar in onCreate.
        getSupportActionBar().setSubtitle(resId);
    }

    @Override
    public void showError(Throwable throwable) {

        String message;
        // An ApiException code is mapped to a string resource named error_code_ plus the code,
        // e.g. code 42 looks up error_code_42.
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int codeId = AppUtils.getStringResId(this, "error_code_" + String.valueOf(exception.errorCode));
            // A result of zero or less means no such resource, so the generic text is used. Any
            // code other than -1 is then appended, e.g. an unmapped 42 yields the unknown message
            // followed by (42) with no space.
            if (codeId > 0) {
                message = getString(codeId);
            } else {
                message = getString(R.string.error_code_unknown);
                if (exception.errorCode != -1) {
                    message += "(" + exception.errorCode + ")";
                }
            }
        } else {
            // Other throwables never expose their details and always show the generic text.
            message = getString(R.string.error_code_unknown);
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Kept in the field so hideProgress can close this same dialog later.
        progressDialog = new MaterialDialog.Builder(this)
                .b(R.string.progressdialog_update_profile)
                .a(true, 0)
                .c();
    }

    @Override
    public void hideProgress() {
        // Guarded so hideProgress does nothing before any showProgress call or once the dialog is
        // no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void openImpressum() {
        AppUtils.openUrl(this, getString(R.string.config_impressum_url));
    }

    /**
     * Filter values and slider positions are converted both ways. Rating progress p means the
     * configured minimum plus p/10, and download progress is an index into mindownloads_values.
     */
    @Override
    public void showFilters(final Filter filter) {

        // get default values from config
        final double minRating = Double.valueOf(getString(R.string.config_default_minrating));

        // get default min download values from resource array
        final int[] downloadValues = getResources().getIntArray(R.array.mindownloads_values);

        // The confirm callback recomputes both values from the slider positions rather than from
        // the labels. For example, with a configured minimum of 3.0 and progress 12, the saved
        // rating is 3.0 + 12/10 = 4.2.
        final View dialogView = new MaterialDialog.Builder(this)
                .a(R.string.dialog_filters_title)
                .b(R.layout.dialog_filter, false)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        View view = dialog.i();
                        SeekBar sbRating = (SeekBar) view.findViewById(R.id.sb_rating);
                        SeekBar sbDownloads = (SeekBar) view.findViewById(R.id.sb_downloads);
                        CheckBox cbHideIap = (CheckBox) view.findViewById(R.id.cb_hide_apps_with_iap);
                        CheckBox cbHideApps = (CheckBox) view.findViewById(R.id.cb_hide_apps_with_ads);

                        double rating = minRating + (double) sbRating.getProgress() / 10;
                        // Progress is used directly as an array index, so the slider's range must
                        // match the length of mindownloads_values.
                        int downloads = downloadValues[sbDownloads.getProgress()];

                        presenter.saveFilters(downloads, rating, cbHideIap.isChecked(),
                                cbHideApps.isChecked());
                    }
                })
                .c().i();

        // rating
        final TextView tvRating = (TextView) dialogView.findViewById(R.id.tv_filter_rating);
        SeekBar sbRating = (SeekBar) dialogView.findViewById(R.id.sb_rating);
        ThemeUtils.tintSeekBar(this, sbRating, R.color.colorAccent, R.color.seekbar_line);
        sbRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the formula in the confirm callback so the label shows the value that
                // will be saved.
                double rating = minRating + (double) progress / 10;
                tvRating.setText(getString(R.string.dialog_filter_minrating,
                        String.valueOf(rating)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Inverse of the rating formula; the int cast truncates toward zero. For example, a stored
        // 4.2 with a minimum of 3.0 gives progress 12.
        sbRating.setProgress((int) ((filter.minRating - minRating) * 10));
        // Set explicitly because setProgress notifies the listener only when the position changes.
        // A stored rating equal to the minimum leaves progress at 0 and would otherwise leave the
        // label unset.
        tvRating.setText(getString(R.string.dialog_filter_minrating, String.valueOf(filter
                .minRating)));

        // minimum downloads
        SeekBar sbDownloads = (SeekBar) dialogView.findViewById(R.id.sb_downloads);
        ThemeUtils.tintSeekBar(this, sbDownloads, R.color.colorAccent, R.color.seekbar_line);

        final TextView tvDownloads =
                (TextView) dialogView.findViewById(R.id.tv_filter_downloads);
        sbDownloads.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Looks the value up by index so the label shows the real threshold, formatted
                // through FormatUtils.
                int downloads = downloadValues[progress];
                tvDownloads.setText(getString(R.string.dialog_filters_mindownloads, FormatUtils
                        .formatNumber(downloads)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // set seekbar to matching value
        for (int i = 0; i < downloadValues.length; i++) {
            // Exact match only. If the stored threshold is absent from the array, the slider keeps
            // its starting position while the label still shows the stored value. With duplicates,
            // the last matching index wins.
            if (downloadValues[i] == filter.minDownloads) {
                sbDownloads.setProgress(i);
            }
        }
        // Set directly because the listener does not fire when the matched index equals the
        // current progress.
        tvDownloads.setText(getString(R.string.dialog_filters_mindownloads, FormatUtils.formatNumber
                (filter.minDownloads)));

        // checkboxes
        ((CheckBox) dialogView.findViewById(R.id.cb_hide_apps_with_iap)).setChecked(filter.hideAppsWithIap);
        ((CheckBox) dialogView.findViewById(R.id.cb_hide_apps_with_ads)).setChecked(filter.hideAppsWithAds);
    }

    @Override
    public void showCategories(final Category category) {
        // The confirm callback passes category.getItems() again, the same call whose result feeds
        // CategoriesAdapter, and reads nothing back from the dialog's widgets.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .a(R.string.dialog_categories_title)
                .b(R.layout.dialog_categories, false)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.saveCategories(category.getItems());
                    }
                }).c();

        RecyclerView recyclerView = (RecyclerView) dialog.i().findViewById(R.id.recyclerView);
        CategoriesAdapter adapter = new CategoriesAdapter(this, category.getItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showCurrencyPicker(String currentCountryIso) {
        // Builds one Country per entry in CountryCodes.ISO_CODES. A code c takes its name from
        // country_name_c and its currency from currency_iso_c.
        ArrayList<Country> items = new ArrayList<Country>();
        for (String iso : CountryCodes.ISO_CODES) {

            String countryName = getString(AppUtils.getStringResId(this, "country_name_" + iso));
            String currencyIso = getString(AppUtils.getStringResId(this, "currency_iso_" + iso));

            items.add(new Country(iso, countryName, currencyIso));
        }

        // Sorted with CountryComparator before US is inserted at index 0, so US stays first
        // whatever the comparator order.
        Collections.sort(items, new CountryComparator());

        // add US to top
        items.add(0, new Country("us", getString(R.string.country_name_us),
                getString(R.string.currency_iso_us)));

        // The current country goes into CurrencyAdapter, and the confirm callback asks that same
        // adapter for the selected ISO code, which is passed to the presenter.
        new MaterialDialog.Builder(this)
                .a(R.string.dialog_currency_title)
                .a(new CurrencyAdapter(items, currentCountryIso), null)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String countryIso = ((CurrencyAdapter) dialog.f().getAdapter())
                                .getSelectedCountryIso();
                        presenter.onCurrencySelected(countryIso);
                    }
                }).c();
    }

    @Override
    public void showKeywordFilter(final String[] keywords) {

        // Confirm saves whatever the keyword cloud holds at that moment. Keywords added through
        // addKeyword reach the presenter only through this callback.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .a(R.string.dialog_keyword_filter_title)
                .b(R.layout.dialog_keyword_filter, false)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        KeywordCloudView keywordCloud =
                                (KeywordCloudView) dialog.i().findViewById(R.id.keywordcloud);
                        presenter.saveKeywords(keywordCloud.getKeywords());
                    }
                }).c();

        // get views from dialog
        final KeywordCloudView keywordCloud = (KeywordCloudView) dialog.i().findViewById(R.id
                .keywordcloud);
        final EditText etKeyword = (EditText) dialog.i().findViewById(R.id.et_keyword);
        final ScrollView scrollView = (ScrollView) dialog.i().findViewById(R.id
                .scrollview_keywords);

        // add keywords to cloud
        keywordCloud.addKeywords(keywords);

        // hook up click listener
        dialog.i().findViewById(R.id.iv_keyword_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addKeyword(keywordCloud, etKeyword, scrollView);
            }
        });

        // Enter on key down submits like the add button and consumes the event; key up and all
        // other keys return false and pass through.
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode ==
                        KeyEvent.KEYCODE_ENTER)) {
                    addKeyword(keywordCloud, etKeyword, scrollView);
                    return true;
                }
                return false;
            }
        });
    }

    private void addKeyword(KeywordCloudView keywordCloud, EditText etKeyword,
                            final ScrollView scrollView) {
        // Normalized before any check by trimming and upper-casing with Locale.US, so the same
        // text yields the same keyword under any device locale. For example, " foo " becomes FOO,
        // length 3, which passes the minimum.
        String keyword = etKeyword.getText().toString().trim().toUpperCase(Locale.US);

        // check if keyword is at least 3 chars
        if (keyword.length() < 3) {
            // The minimum of 3 is also passed into the toast string so the message can show the
            // limit.
            Toast.makeText(getApplicationContext(), getString(R.string
                            .toast_keyword_too_short, 3),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // check if keyword is max 20 chars
        if (keyword.length() > 20) {
            // Over 20 characters the input stays in the field and no message is shown.
            return;
        }

        // check if 20 keywords already exist
        if (keywordCloud.getKeywords().length >= 20) {
            // Twenty keywords is the cap. It is checked after the length tests, so an invalid
            // keyword reports its own problem first.
            Toast.makeText(getApplicationContext(), R.string.toast_keyword_limit_reached,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // add new keyword
        keywordCloud.addKeyword(keyword);
        // The field is cleared only after a successful add, so rejected input stays available for
        // editing.
        etKeyword.setText("");

        // scroll to bottom
        new Handler().postDelayed(new Runnable() {
            // Runs 250 ms after the add on a Handler created on the calling thread, giving the
            // cloud time to take in the new keyword before fullScroll moves to the bottom.
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 250);
    }

    @Override
    public void showDeveloperBlacklist(List<DeveloperBlacklistEntry> blacklist) {
        // Confirm passes both the adapter's current entries and the entries it marked deleted, so
        // the presenter receives both additions and removals.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .a(R.string.dialog_developer_blacklist_title)
                .b(R.layout.dialog_developer_blacklist, false)
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        RecyclerView recyclerView =
                                (RecyclerView) dialog.i().findViewById(R.id.recyclerView);
                        DeveloperBlacklistAdapter adapter =
                                (DeveloperBlacklistAdapter) recyclerView.getAdapter();
                        presenter.saveDeveloperBlacklist(adapter.getEntries(), adapter.getDeletedEntries());
                    }
                }).c();

        // get views from dialog
        final RecyclerView recyclerView =
                (RecyclerView) dialog.i().findViewById(R.id.recyclerView);
        final EditText etDevName = (EditText) dialog.i().findViewById(R.id.et_dev_blacklist_name);

        // init blacklist
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the edited list; addDeveloper and the confirm callback both fetch it
        // back from the RecyclerView instead of keeping their own reference.
        recyclerView.setAdapter(new DeveloperBlacklistAdapter(blacklist));
        recyclerView.getItemAnimator().a(500);

        // hook up click listener
        dialog.i().findViewById(R.id.iv_dev_blacklist_add).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                addDeveloper(recyclerView, etDevName);
            }
        });

        // Same Enter handling as the keyword dialog: key down with Enter adds and consumes the
        // event, and anything else passes through.
        etDevName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode ==
                        KeyEvent.KEYCODE_ENTER)) {
                    addDeveloper(recyclerView, etDevName);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Unlike addKeyword, the name is only trimmed, not case-normalized, and there is no upper
     * length limit.
     */
    private void addDeveloper(RecyclerView recyclerView, EditText etDevName) {
        DeveloperBlacklistAdapter adapter = (DeveloperBlacklistAdapter) recyclerView.getAdapter();

        String devName = etDevName.getText().toString().trim();

        // check if limit reached
        if (adapter.getItemCount() >= 50) {
            // The 50-entry cap is checked before the name, so a full list reports the limit even
            // for a name that is too short.
            Toast.makeText(getApplicationContext(), R.string
                            .toast_dev_blacklist_limit_reached_premium,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // check if name is too short
        if (devName.length() < 3) {
            // The minimum of 3 characters is passed into the message text.
            Toast.makeText(getApplicationContext(), getString(R.string
                            .toast_dev_name_too_short, 3),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // add developer
        adapter.addEntry(devName);
        // Receives the item count taken after the add; the field is cleared only once the entry is
        // in the adapter.
        recyclerView.b(adapter.getItemCount());
        etDevName.setText("");
    }

    @Override
    public void showThemePicker(int currentTheme) {
        // currentTheme is the preselected row index, and the chosen position goes straight to the
        // presenter; returning true accepts the selection.
        new MaterialDialog.Builder(this)
                .a(R.string.dialog_theme_title)
                .c(R.array.themes)
                .a(currentTheme, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence
                            text) {
                        presenter.onThemeSelected(position);
                        return true;
                    }
                })
                .e(android.R.string.cancel)
                .d(android.R.string.ok)
                .c();
    }

    @Override
    public void showAboutDialog(final boolean analyticsOptOut) {
        // The analytics flag reaches the presenter only when the checkbox differs from the value
        // passed in, so pressing OK without a change calls nothing.
        final View dialogView = new MaterialDialog.Builder(this)
                .a(R.string.dialog_info_title)
                .b(R.layout.dialog_about, true)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        View view = dialog.i();
                        CheckBox cbAnalyticsOptOut =
                                (CheckBox) view.findViewById(R.id.cb_analytics_opt_out);
                        if (analyticsOptOut != cbAnalyticsOptOut.isChecked()) {
                            presenter.setAnalyticsOptOut(cbAnalyticsOptOut.isChecked());
                        }
                    }
                })
                .c().i();
        ((CheckBox) dialogView.findViewById(R.id.cb_analytics_opt_out))
                .setChecked(analyticsOptOut);
        // Routes the legal-notice link to this activity's onClick, which forwards it to
        // presenter.onLegalNoticeClicked.
        dialogView.findViewById(R.id.tv_visit_legal_notice).setOnClickListener(this);
    }

    @Override
    public void showOssLicenses() {
        // No button callback is attached, so pressing OK leads to no presenter call.
        final View dialogView = new MaterialDialog.Builder(this)
                .a(R.string.dialog_oss_copyright_title)
                .b(R.layout.dialog_licenses, true)
                .d(android.R.string.ok)
                .c().i();

        TextView tvOssCopyright = (TextView) dialogView.findViewById(R.id.tv_oss_copyright_text);
        // The license text goes through ThemeUtils.toStyledText before display rather than being
        // set as a plain string.
        tvOssCopyright.setText(ThemeUtils.toStyledText(getString(R.string.dialog_oss_copyright_oss_text)));
    }

}
