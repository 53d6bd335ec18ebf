package com.renbefen.android.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;

import com.renbefen.android.R;
import com.renbefen.android.data.AppRepository;
import com.renbefen.android.data.db.AppDatabase;
import com.renbefen.android.data.db.entity.FreeApp;
import com.renbefen.android.data.prefs.PreferenceStore;
import com.renbefen.android.list.TmpFreeAppListActivity;
import com.renbefen.android.util.AppUtils;
import com.renbefen.android.util.ImageHelper;
import com.bumptech.glide.Glide;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    private AppRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();

        repository = new AppRepository(getApplicationContext(), null, null,
                AppDatabase.getInstance(this), new PreferenceStore(this));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages from any other sender, or with no sender, are dropped before the payload is
        // read.
        if(!"YOUR_SENDER_ID".equals(remoteMessage.getFrom()) ){
            return;
        }
        // Only data payloads are handled, so a message without data shows nothing.
        if (remoteMessage.getData().size() > 0) {
            showNotifications(remoteMessage.getData());
        }
    }

    public void showNotifications(final Map<String, String> data) {
        final String lang = Locale.getDefault().getLanguage();
        final FreeApp app = parseAppItem(data, lang);
        if (app == null) {
            return;
        }

        // Equal ids count as not newer, so the last notified app itself is dropped too.
        if (app.id <= repository.getLastNotifiedId()) { // skip if app is not newer
            return;
        }

        if (repository.isNotified(app.id)) { // skip if already notified this app
            return;
        }

        // mark as notified
        repository.markNotified(app.id);

        // The app was already marked notified above. An app dropped below as irrelevant or by
        // keyword is therefore not reconsidered if the same message arrives again.
        boolean isHotEnabled = repository.isHotEnabled();
        boolean isCategoryEnabled = repository.isCategoryEnabled();
        ArrayList<Long> ids = repository.getCategoryIds();

        // ignore irrelevant app
        if (!NotificationService.isRelevant(app, isHotEnabled, isCategoryEnabled, ids)) {
            return;
        }

        // skip apps matching a keyword
        if (NotificationService.matchesKeywords(app, repository.getKeywords())) {
            return;
        }

        // save app, as a category app if hot notifications are disabled
        if (app.hot && !isHotEnabled) {
            // This app then goes through the category branch below and is grouped under
            // notification 2.
            app.hot = false;
        }
        // Blocks the calling thread until the app is stored, so the pending list read next already
        // contains it.
        repository.saveApp(app).blockingAwait();

        // The pending list holds both kinds. Each branch keeps only apps of the incoming app's
        // kind, so only that kind's notification is rebuilt and the other stays as posted.
        List<FreeApp> apps = repository.getPendingApps().blockingGet();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!repository.isChannelsCreated()) {
                NotificationChannels.create(getApplicationContext(), notificationManager);
                repository.setChannelsCreated(true);
            }
        }

        // Stays null when no pending app of this kind is found, and then nothing is posted.
        Notification notification = null;

        if (app.hot) { // if hot app
            ArrayList<FreeApp> hots = new ArrayList<>();
            for (FreeApp item : apps) {
                if (item.hot) {
                    hots.add(item);
                }
            }

            if (hots.size() > 1) {
                notification = buildHotGroupNotification(hots);
            } else if (hots.size() == 1) {
                notification = buildHotNotification(hots.get(0));
            }

            if (notification != null) {
                // Id 1 is the hot notification and id 2 the category one. Posting again under the
                // same id replaces the earlier notification with the rebuilt list. The same
                // numbers serve as the cancel type and the redirect notification id.
                notificationManager.notify(1, notification);
            }

        } else { // if category app
            ArrayList<FreeApp> categories = new ArrayList<>();
            for (FreeApp item : apps) {
                if (!item.hot) {
                    categories.add(item);
                }
            }

            if (categories.size() > 1) {
                notification = buildCategoryGroupNotification(categories);
            } else if (categories.size() == 1) {
                notification = buildCategoryNotification(categories.get(0));
            }

            if (notification != null) {
                notificationManager.notify(2, notification);
            }
        }
    }

    // build notification for multiple hot apps
    private Notification buildHotGroupNotification(List<FreeApp> apps) {
        // The collapsed text names only the first pending app, while the title and number count
        // all of them.
        FreeApp app = apps.get(0);
        Spanned content = AppUtils.getSpanned(getApplicationContext(), R.string.notification_subtext_multiple,
                app.name, ImageHelper.formatPrice(getApplicationContext(), app.price, app.currency));

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        int count = 0;
        for (FreeApp item : apps) { // limit the number of lines
            style.addLine(AppUtils.getSpanned(
                    getApplicationContext(),
                    R.string.notification_subtext_multiple,
                    item.name,
                    ImageHelper.formatPrice(getApplicationContext(), item.price, item.currency)
            ));
            // The check runs after adding a line, so at most 21 lines are added. With 30 pending
            // apps the inbox shows 21 lines while the number shows 30.
            if (++count > 20) break;
        }

        String title = getString(R.string.notification_watchlist_title_multiple, apps.size());

        return new NotificationCompat.Builder(this, "hot")
                .setSmallIcon(R.drawable.notification_hot)
                .setContentText(content)
                .setNumber(apps.size())
                .setContentTitle(title)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setDeleteIntent(createCancelIntent(1))
                .setContentIntent(createContentIntent())
                .setStyle(style)
                .build();
    }

    // build notification for multiple category apps
    private Notification buildCategoryGroupNotification(List<FreeApp> apps) {
        FreeApp app = apps.get(0);
        Spanned content = AppUtils.getSpanned(getApplicationContext(), R.string.notification_subtext_multiple,
                app.name, ImageHelper.formatPrice(getApplicationContext(), app.price, app.currency));

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        int count = 0;
        for (FreeApp item : apps) { // limit the number of lines
            style.addLine(AppUtils.getSpanned(
                    getApplicationContext(),
                    R.string.notification_subtext_multiple,
                    item.name,
                    ImageHelper.formatPrice(getApplicationContext(), item.price, item.currency)
            ));
            if (++count > 20) break;
        }

        String title = getString(R.string.notification_watchlist_title_multiple, apps.size());

        return new NotificationCompat.Builder(this, "categories")
                .setSmallIcon(R.drawable.notification)
                .setContentText(content)
                .setNumber(apps.size())
                .setContentTitle(title)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setDeleteIntent(createCancelIntent(2))
                .setContentIntent(createContentIntent())
                .setStyle(style)
                .build();
    }

    // build notification for hot app
    private Notification buildHotNotification(FreeApp app) {
        // Loads the icon synchronously. On any failure the bitmap stays null and the notification
        // is shown without a large icon.
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(getApplicationContext()).asBitmap().load(AppUtils.resizeImageUrl(app.iconUrl,
                    (int) getResources().getDimension(R.dimen.notification_icon_size))).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = app.name;
        Spanned content = AppUtils.getSpanned(getApplicationContext(), R.string.notification_watchlist_subtext_single,
                ImageHelper.formatPrice(getApplicationContext(), app.price, app.currency));

        return new NotificationCompat.Builder(getApplicationContext(), "hot")
                .setSmallIcon(R.drawable.notification_hot)
                .setContentTitle(title)
                .setContentText(content)
                .setDeleteIntent(createCancelIntent(1))
                .setLargeIcon(bitmap)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setAutoCancel(true)
                .addAction(R.drawable.notification_actions_googleplay, getString(R.string.notification_action_gplay),
                        createRedirectIntent(app.packageName, 1))
                .setContentIntent(createContentIntent())
                .build();
    }

    // build notification for category app
    private Notification buildCategoryNotification(FreeApp app) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(getApplicationContext()).asBitmap().load(AppUtils.resizeImageUrl(app.iconUrl,
                    (int) getResources().getDimension(R.dimen.notification_icon_size))).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = app.name;
        Spanned content = AppUtils.getSpanned(getApplicationContext(), R.string.notification_watchlist_subtext_single,
                ImageHelper.formatPrice(getApplicationContext(), app.price, app.currency));

        return new NotificationCompat.Builder(getApplicationContext(), "categories")
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(content)
                .setDeleteIntent(createCancelIntent(2))
                .setLargeIcon(bitmap)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setAutoCancel(true)
                .addAction(R.drawable.notification_actions_googleplay, getString(R.string.notification_action_gplay),
                        createRedirectIntent(app.packageName, 2))
                .setContentIntent(createContentIntent())
                .build();
    }

    /**
     * Tapping either notification opens the list screen.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(getApplicationContext(), TmpFreeAppListActivity.class);
        return PendingIntent.getActivity(getApplicationContext(), 30, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Keywords are compared as given against upper-cased text, so they match only if already upper
     * case. The name matches on any substring, the developer only on the whole value.
     */
    public static boolean matchesKeywords(FreeApp app, String[] keywords) {
        for (String keyword : keywords) {
            if (app.name.toUpperCase(Locale.ENGLISH).contains(keyword) ||
                    app.developer.toUpperCase(Locale.ENGLISH).equals(keyword))
                return true;
        }
        return false;
    }

    public static boolean isRelevant(FreeApp app, boolean isHotEnabled,
                                     boolean isCategoryEnabled, ArrayList<Long> ids) {
        // A hot app passes on its own switch. Otherwise, hot or not, an app passes only when
        // category notifications are on and its category is selected.
        if (app.hot && isHotEnabled) return true;
        if (isCategoryEnabled && ids.contains(app.categoryId)) return true;
        return false;
    }

    /**
     * Returns null when the payload cannot be parsed, or lacks an id, package name, name,
     * developer, currency, icon URL or a positive price. A zero id counts as missing.
     */
    public static FreeApp parseAppItem(Map<String, String> data, String language) {
        FreeApp app = null;
        try {
            app = new FreeApp(data, language);
        } catch (Exception e) {
            // ignore
        }

        if (app == null ||
                app.id == 0 ||
                Strings.isNullOrEmpty(app.packageName) ||
                Strings.isNullOrEmpty(app.name) ||
                Strings.isNullOrEmpty(app.developer) ||
                Strings.isNullOrEmpty(app.currency) ||
                Strings.isNullOrEmpty(app.iconUrl) ||
                app.price <= 0
        ) {
            return null;
        }

        return app;
    }

    protected PendingIntent createCancelIntent(int id) {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("type", id);
        // Request code 11 for hot and 12 for category keep the two delete intents apart. Replacing
        // one with FLAG_CANCEL_CURRENT leaves the other valid.
        return PendingIntent.getBroadcast(this, 10 + id, /* cancel request code */
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createRedirectIntent(String url, int notificationId) {
        url = AppUtils.getStoreUrl(getApplicationContext(), url);
        Intent intent = new Intent(getApplicationContext(), RedirectActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("notificationId", notificationId);
        return PendingIntent.getActivity(getApplicationContext(), 20, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
