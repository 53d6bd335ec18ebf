/*
 * Shows a paged list of apps with a navigation drawer, pull-to-refresh, a retry button and a
 * banner ad, acting as the view for AppListPresenterImpl. onCreate builds the adapter over the
 * shared apps list and creates the presenter, onResume asks the presenter to load, and the
 * presenter reports back through the AppListView callbacks such as showLoading, onAppsLoaded and
 * showErrorView. The apps list is owned here and handed to the adapter, so each change to it is
 * followed by an adapter call. Paging state and the refresh time are saved in onSaveInstanceState
 * and restored in onCreate while still recent, and a trailing null in apps marks that more pages
 * exist.
 */
package com.renbefen.android.list;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renbefen.android.ApiClient;
import com.renbefen.android.R;
import com.renbefen.android.adapter.AppListAdapter;
import com.renbefen.android.adapter.AppShareContract;
import com.renbefen.android.data.AppRepository;
import com.renbefen.android.data.db.AppDatabase;
import com.renbefen.android.data.prefs.PreferenceStore;
import com.renbefen.android.model.AppItem;
import com.renbefen.android.model.response.AppPage;
import com.renbefen.android.settings.SettingsActivity;
import com.renbefen.android.util.AppListSource;
import com.renbefen.android.util.AppUtils;
import com.renbefen.android.util.ThemeUtils;
import com.renbefen.databinding.ListActivityBinding;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TmpFreeAppListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AppShareContract.OnAppShareListener, AppListAdapter.OnAppClickListener, AppListContract.AppListView {

    /**
     * Shared with the adapter by reference; entries are AppItem rows, and a null at the end stands
     * for the load-more row while contentEndReached is false.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();

    /**
     * Set from each loaded page; once true, onLoadMore stops requesting pages.
     */
    private boolean  contentEndReached = false;
    /**
     * Paging cursor from the last page, passed to presenter.loadMore; stays -1 until a page has
     * loaded or a saved value is restored.
     */
    private long     lastId            = -1;
    /**
     * Millis of the last full reload; it stays 0 until one happens, which makes the minute count
     * in onResume large and forces a load.
     */
    private long     lastRefreshTime;
    /**
     * Set by onNewIntent or after a settings return so the next onResume reloads even when the
     * list is recent.
     */
    private boolean  reloadRequested   = false;
    private AppListContract.AppListPresenter presenter;
    private ListActivityBinding              binding;
    private AppListAdapter					 adapter;
    /**
     * Taken from the latest page, kept across recreation and pushed to the adapter each time it
     * changes.
     */
    private long serverRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the views inflated afterwards pick it up.
		setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_tmp_free_app_list);

        setSupportActionBar(binding.toolbar);
        g().b(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.a(toggle);
        toggle.syncState();

        binding.navView.setNavigationItemSelectedListener(this);

        toggle.a(false);
        binding.toolbar.setNavigationIcon(R.drawable.hamburger_rounded_thin);
        binding.toolbar.setNavigationContentDescription(R.string.navigation_drawer_open);
        binding.toolbar.setNavigationOnClickListener(this);

        // Pull-to-refresh stays off until enableRefresh is called, either by the presenter or
        // below when a saved list is restored.
        binding.content.swipeRefreshLayout.setEnabled(false);

        binding.content.swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        binding.content.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.loading_color_background);
        ThemeUtils.setProgressColor(this, binding.content.loadingView, R.color.colorAccent);

        if (savedInstanceState != null) {
            lastRefreshTime = savedInstanceState.getLong("last_refresh");

            // Example: a refresh 7.5 minutes ago gives 450000 / 60000 = 7, so the saved list is
            // reused; after 12 minutes it is dropped, apps stays empty and onResume loads again.
            int minutesSinceLastRefresh = (int) ((System.currentTimeMillis() - lastRefreshTime) / 60000L);

            // Saved list is only reused while it is less than 10 minutes old
            if (minutesSinceLastRefresh < 10) {
                apps = savedInstanceState.getParcelableArrayList("tmpfree_apps");
                contentEndReached = savedInstanceState.getBoolean("contentend_reached");
                lastId = savedInstanceState.getLong("lastid");
                serverRefresh = savedInstanceState.getLong("server_refresh");

                // Restored rows can be shown at once, so the spinner is hidden and refresh enabled
                // without waiting for a load.
                enableRefresh();
                hideLoading();
            }
        }

        binding.content.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this same list instance, which is why later code edits apps in
        // place and never replaces it.
        adapter = new AppListAdapter(this, apps, binding.content.recyclerView, this);
        adapter.setServerRefresh(serverRefresh);
        adapter.setHasStableIds(true);
        adapter.setListener(this);
        binding.content.recyclerView.setAdapter(adapter);
        binding.content.recyclerView.setHasFixedSize(true);

        // The presenter is built after the adapter exists, because its callbacks such as
        // onAppsLoaded touch the adapter; loading itself starts in onResume.
        presenter = new AppListPresenterImpl(
                this,
                new AppRepository(this, null, ApiClient.getInstance(), AppDatabase.getInstance(this), new PreferenceStore(this)),
                new AppListSource(a.b.h.a_2.a(), a.b.a.b.a_2.a()),
                FirebaseAnalytics.getInstance(this)
        );

        binding.content.swipeRefreshLayout.setOnRefreshListener(this);
        binding.content.btRetry.setOnClickListener(this);

        setupAds();
    }

    private void setupAds() {

        // With ads off, the ad view is removed and the list padding set to zero so no blank strip
        // is left where the banner would be.
        if (AppUtils.isAdFree(this)) {
            binding.content.adView.setVisibility(View.GONE);
            binding.content.recyclerView.setPaddingRelative(0, 0, 0, 0);
        } else {
            // The ads SDK is initialized with the app id from resources before any request is
            // built or loaded.
            MobileAds.initialize(this, getString(R.string.config_ads_app_id));

            AdRequest adRequest = new AdRequest.Builder()
                    .b("8847693CDEE1BCF5CB8200DA3150EAD0")
                    .b("343AEEE2D15EBEC36875B3BDF64F9A25")
                    .b("CEF3FE1223553C8AD86F1A9CDC4BD84C")
                    .build();

            binding.content.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed ad load removes the view and the list padding, matching the ad-free
                    // branch.
                    binding.content.adView.setVisibility(View.GONE);
                    binding.content.recyclerView.setPadding(0, 0, 0, 0);
                }

                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }
            });
            binding.content.adView.loadAd(adRequest);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flag only takes effect in the onResume that follows, which starts the reload.
		reloadRequested = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved together with the paging cursor and refresh time so onCreate can restore the list
		// and continue paging from where it stopped.
		outState.putParcelableArrayList("tmpfree_apps", apps);
		outState.putBoolean("contentend_reached", contentEndReached);
		outState.putLong("lastid", lastId);
		outState.putLong("last_refresh", lastRefreshTime);
		outState.putLong("server_refresh", serverRefresh);
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int minutesSinceLastRefresh = (int) ((System.currentTimeMillis() - lastRefreshTime) / 60000L);

        // Loads when asked to, when nothing is shown (first start or a stale saved list), or when
        // the last full reload is more than 10 minutes old; the flag is cleared after the request
        // is issued.
        if (reloadRequested || apps.size() == 0
                || minutesSinceLastRefresh > 10) {

            presenter.loadApps();
            reloadRequested = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.g(Gravity.START)) {
            binding.drawerLayout.f(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each drawer entry is handed to the presenter, which may call back into methods such as
        // openSettings or shareApp; an unmatched id makes no presenter call but still reaches the
        // drawer call below.
        if (id == R.id.nav_settings) {
            presenter.onSettingsSelected();
        } else if (id == R.id.nav_contact_us) {
            presenter.onContactSelected();
        } else if (id == R.id.nav_other_apps) {
            presenter.onOtherAppsSelected();
        } else if (id == R.id.nav_rate) {
            presenter.onRateSelected();
        } else if (id == R.id.nav_share) {
            presenter.onShareSelected();
        }

        binding.drawerLayout.f(Gravity.START);

        return true;
    }

    @Override
    public void onClick(View v) {
        // The retry button and the toolbar navigation icon share this listener, so any view other
        // than the retry button is handled as the navigation icon.
        if (v.getId() == R.id.bt_retry) {
            presenter.loadApps();
        } else {
            binding.drawerLayout.e(Gravity.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used when opening the settings screen
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {

            // Reapply the selected theme
            AppCompatDelegate.setDefaultNightMode(AppUtils.getNightMode(new PreferenceStore(this).getInt("selected_theme", 0)));
            // recreate rebuilds the activity so the night mode set above is applied to every view.
            recreate();
			reloadRequested = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showEmptyView() {
        // The empty view appears only when no rows remain, so a call while rows are still listed
        // has no effect.
        if (apps.size() == 0) {
            binding.content.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (binding.content.emptyView.getVisibility() == View.VISIBLE) {
            binding.content.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorView() {
        if (binding.content.errorView.getVisibility() == View.VISIBLE) {
            binding.content.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendContactEmail() {
        // ACTION_SEND with a chooser lets the user pick the mail app; the address comes from a
        // string resource.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.config_mail_address)});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(i, getString(R.string.contact_app_select)));
    }

    @Override
    public void openDeveloperPage() {
        AppUtils.openUrl(this, getString(R.string.config_play_store_dev_url));
    }

    @Override
    public void shareApp() {
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .a("text/plain")
                .b(getString(R.string.share_title, getString(R.string.app_name)))
                .a((CharSequence) getString(R.string.config_play_base_url, "com.renbefen.android"))
                .a();
        // The share intent is started only when some activity can handle it, since startActivity
        // would otherwise throw.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    public void shareAppItem(AppItem item) {
        // Built like shareApp, but the title and the store link use the clicked item's title and
        // package name.
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .a("text/plain")
                .b(getString(R.string.share_tmpfree_app_title, item.title))
                .a((CharSequence) getString(R.string.config_play_base_url, item.packageName))
                .a();
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    public void rateApp() {
        openAppPage("com.renbefen.android");
    }

    @Override
    public void showUpdateDialog() {
        // Both button callbacks close the activity; one of them first opens this app's store page.
        new MaterialDialog.Builder(this)
                .a(R.string.dialog_update_available_title)
                .b(R.string.dialog_update_available_text)
                .a(false)
                .d(R.string.dialog_update_available_positive)
                .e(android.R.string.cancel)
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openAppPage(getPackageName());
                        finish();
                    }
                })
                .c();
    }

    @Override
    public void openAppPage(String packageName) {
        AppUtils.openUrl(this, AppUtils.getPlayStoreUrl(getApplicationContext(), packageName));
    }

    @Override
    public void showLoading() {
		// The list is cleared and the adapter told at once, because both read the same list and
		// stale rows would otherwise stay under the spinner.
		apps.clear();
		adapter.notifyDataSetChanged();
        binding.content.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.content.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void enableRefresh() {
        binding.content.swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        binding.content.swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void openSettings() {
        ActivityCompat.startActivityForResult(this, new Intent(this, SettingsActivity.class), 1000,
                ActivityOptionsCompat.makeCustomAnimation(
                        this, R.anim.activity_transition_enter, R.anim.activity_transition_exit
                ).toBundle());
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFormattedToast(int messageId, Object... args) {
        Toast.makeText(this, getString(messageId, args), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorView() {
		// Clears the list the same way as showLoading, so the error view is shown with no rows
		// behind it.
		apps.clear();
		adapter.notifyDataSetChanged();
		binding.content.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppsLoaded(AppPage page, boolean reload) {
        // Paging fields are updated from every page, reload or not, so the next loadMore uses this
        // page's cursor.
        lastId = page.lastId;
        contentEndReached = page.contentEndReached;
        serverRefresh = page.serverRefresh;
        adapter.setServerRefresh(serverRefresh);

        if (reload) {
            // Only a full reload resets the refresh clock and replaces the list contents.
            lastRefreshTime = System.currentTimeMillis();
            apps.clear();
            if (page.apps != null) {
                apps.addAll(page.apps);
                // A null entry at the end stands for the "load more" row
                if (!page.contentEndReached && page.apps.size() > 0) {
                    apps.add(null);
                }
            }
            adapter.notifyDataSetChanged();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        } else {
            // Appending: the old load-more null is taken off, the page is added, and a new null is
            // added if more remain. Example: apps [A, B, null] and a 2-item page with more to
            // come: null removed (size 2), items added (size 4), null added (size 5, addSize 1),
            // so the range starts at 5 - 2 - 1 = 2 and spans 3 rows.
            if (page.apps.size() > 0) {
                if (apps.size() > 0 && apps.get(apps.size() - 1) == null) {
                    apps.remove(apps.size() - 1);
                    adapter.e(apps.size());
                }
                apps.addAll(page.apps);
                int addSize = 0;
                if (!page.contentEndReached) {
                    apps.add(null);
                    addSize = 1;
                }
                adapter.a(apps.size() - page.apps.size() - addSize, page.apps.size()+addSize);
            } else if (apps.size() > 0 && apps.get(apps.size() - 1) == null) {
                apps.remove(apps.size() - 1);
                adapter.e(apps.size());
            }
        }

        adapter.setLoaded();

        // More content exists but this page was empty or null, so the next page is requested at
        // once. This repeats until a page has items or the end is reached.
        if (!page.contentEndReached) {
            if (page.apps == null || page.apps.size() == 0) {
                presenter.loadMore(page.lastId);
            } else {
                // When the page had items, the next page is fetched only if
                // lastVisibleItemPosition reaches the last index; e.g. with 8 entries including
                // the footer, a value of 7 triggers loadMore.
                int lastVisibleItemPosition = ((LinearLayoutManager)binding.content.recyclerView.getLayoutManager()).n();

                if (lastVisibleItemPosition >= apps.size() - 1) {
                    presenter.loadMore(lastId);
                }
            }
        }
    }

    @Override
    public void refreshAdapter(boolean hideLongpressHint) {
        // setLoaded is called only when the hint flag is false; otherwise the adapter is left as
        // it is.
        if (!hideLongpressHint) {
            adapter.setLoaded();
        }
    }

    @Override
    public void removeAppsByPackage(String packageName) {
        ArrayList<Integer> removeList = new ArrayList<>();

        // Collected from the end so removing one index does not shift the others
        for (int i = 0; i < apps.size(); i++) {
			int index = apps.size() - 1 - i;
            AppItem item = apps.get(index);
            // Null footer entries are skipped, and every row whose appId equals the given package
            // name is collected, so several rows can go at once.
            if (item != null && item.appId.equals(packageName)) {
                removeList.add(index);
            }
        }

        if (removeList.size() > 0) {
            for (Integer index : removeList) {
                // The cast selects remove(int index); with an Integer argument, remove(Object)
                // would look for an equal element and remove nothing.
                apps.remove((int)index);
                adapter.e(index);
            }

            // After removal the end of the list may be in view, so another page is asked for
            // through onLoadMore, which does nothing once contentEndReached is true.
            int lastVisibleItemPosition = ((LinearLayoutManager)binding.content.recyclerView.getLayoutManager()).n();

            if (lastVisibleItemPosition >= apps.size() - 1) {
                onLoadMore();
            }

            // The empty view is shown only when no rows remain and no further pages can be
            // fetched.
            if (contentEndReached && apps.size() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (!contentEndReached) {
            presenter.loadMore(lastId);
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onItemClick(int position) {
        // Positions of -1 or at or past the list size are ignored; a null footer entry at a valid
        // position is skipped below.
        if (position == -1 || position >= apps.size()) {
            return;
        }

        AppItem item = apps.get(position);

        if (item != null) {
            presenter.onAppClicked(item);
        }
    }

    @Override
    public void onItemLongPress(final int position) {
        if (position == -1 || position >= apps.size()) {
            return;
        }

        // Choices 0, 1 and 2 of the array resource map to the first, second and third presenter
        // options and any other index is ignored; apps.get(position) is read when an option is
        // chosen, not when the row was pressed.
        new MaterialDialog.Builder(this)
                .c(R.array.longpress_menu_items)
                .a(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            presenter.onFirstMenuOptionSelected(apps.get(position));
                        } else if (which == 1) {
                            presenter.onSecondMenuOptionSelected(apps.get(position));
                        } else if (which == 2) {
                            presenter.onThirdMenuOptionSelected(apps.get(position));
                        }
                    }
                })
                .c();
    }
}
