/*
 * Turns FCM data messages into saved apps and rebuilt notifications. A message passes through a
 * sender check, parsing, newer-than-last-notified and not-already-pending checks, then relevance
 * to the enabled hot push or categories, then the keyword filters. An accepted app is stored, and
 * the notification of its kind (id 1 hot, id 2 category) is rebuilt from every pending app of that
 * kind: inbox style when there are several, with icon and Play action when there is one. The
 * content, delete and redirect intents use request codes offset by type, so rebuilding one kind
 * leaves the other's intents intact.
 */
package com.renbefen.android.firebase.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.text.Spanned;

import com.renbefen.android.R;
import com.renbefen.android.RenbeFenApplication;
import com.renbefen.android.data.db.entity.NotificationEntity;
import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.ui.applist.AppListFragmentArgs;
import com.renbefen.android.ui.main.MainActivity;
import com.renbefen.android.utils.AppUtils;
import com.renbefen.android.utils.MessageValidator;
import com.renbefen.android.utils.NumberFormatter;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Set in onCreate. showNotifications depends on it, so it must not be called on an instance
     * that has not been created.
     */
    private TmpFreeAppRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();

        repository = ((RenbeFenApplication) getApplication()).repository;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message from any sender other than this constant is dropped before its payload is
        // read.
        if(!"YOUR_SENDER_ID".equals(remoteMessage.getFrom()) ){
            return;
        }
        // Messages with no data payload are ignored, since every field of the app comes from the
        // data map.
        if (remoteMessage.getData().size() > 0) {
            showNotifications(remoteMessage.getData());
        }
    }

    public void showNotifications(final Map<String, String> data) {
        final String lang = Locale.getDefault().getLanguage();
        NotificationEntity app = parseAppItem(data, lang);
        if (app == null) {
            return;
        }

        // Equal ids count as not newer, so the newest app the list has shown is dropped too.
        if (app.getNotificationId() <= repository.getLastNotifiedId()) { // skip if app is not newer
            return;
        }

        // Blocks the calling thread (the messaging service's worker) while the database is read.
        List<NotificationEntity> apps = repository.getPendingNotifications().blockingGet();
        // Example: pending ids 510 and 505 with an incoming 505 returns here, so the same app is
        // never saved or shown twice.
        for (NotificationEntity item : apps) {
            if (item.getNotificationId() == app.getNotificationId()) { // skip if already notified this app
                return;
            }
        }

        boolean isHotEnabled = repository.isHotPushEnabled();
        List<Long> ids = repository.getEnabledCategories();
        // An empty list of enabled categories means no category app can be relevant.
        boolean isCategoryEnabled = !ids.isEmpty();

        // ignore irrelevant app
        if (!NotificationService.isRelevant(app, isHotEnabled, isCategoryEnabled, ids)) {
            return;
        }

        // skip apps matching a keyword
        if (NotificationService.matchesKeywords(app, repository.getKeywordFilters())) {
            return;
        }

        // save app, as a category app if hot notifications are disabled
        if (app.isHot() && !isHotEnabled) {
            // This line is reached only through the category clause of isRelevant, because a hot
            // app with hot push off fails the first clause. The copy has hot set to false, so it
            // is stored, grouped and shown as a category app.
            app = new NotificationEntity(0, app.getNotificationId(), app.getTmpFreeAppId(), app.getPackageName(),
                    app.getName(), app.getDevName(), app.getRegularPrice(), app.getCurrency(), app.getIconUrl(),
                    false, app.getCategoryId());
        }
        // Blocks the calling thread until the app is stored.
        repository.saveNotification(app).blockingAwait();

        // The pending list, read above, holds both kinds, the newest first; the stored app joins it
        // at the front. Each branch keeps only apps of the incoming app's kind, so only that kind's
        // notification is rebuilt and the other stays as posted.
        apps = new ArrayList<>(apps);
        // The list is copied before the add, so the list the repository returned is not changed.
        // Index 0 makes the new app the one the group builders show as content text.
        apps.add(0, app);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels are created once and the flag is kept in the repository. On O and later this
        // must happen before notify, because the builders post to the "hot" and "categories"
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!repository.isChannelsCreated()) {
                NotificationChannels.create(getApplicationContext(), notificationManager);
                repository.setChannelsCreated(true);
            }
        }

        Notification notification = null;

        if (app.isHot()) { // if hot app
            ArrayList<NotificationEntity> hots = new ArrayList<>();
            for (NotificationEntity item : apps) {
                if (item.isHot()) {
                    hots.add(item);
                }
            }

            // hots always holds at least the incoming app, so one of these branches always builds
            // a notification.
            if (hots.size() > 1) {
                notification = buildHotGroupNotification(hots);
            } else if (hots.size() == 1) {
                notification = buildHotNotification(hots.get(0));
            }

            if (notification != null) {
                // Id 1 replaces the previous hot notification. The same id reaches the cancel and
                // redirect intents and RedirectActivity's cancel call.
                notificationManager.notify(1, notification);
            }

        } else { // if category app
            ArrayList<NotificationEntity> categories = new ArrayList<>();
            for (NotificationEntity item : apps) {
                if (!item.isHot()) {
                    categories.add(item);
                }
            }

            if (categories.size() > 1) {
                notification = buildCategoryGroupNotification(categories);
            } else if (categories.size() == 1) {
                notification = buildCategoryNotification(categories.get(0));
            }

            if (notification != null) {
                // Id 2 replaces the previous category notification, in the same way id 1 does for
                // hot ones.
                notificationManager.notify(2, notification);
            }
        }
    }

    // build notification for multiple hot apps
    private Notification buildHotGroupNotification(List<NotificationEntity> apps) {
        // The first entry is the newest app, so the collapsed text names the app that just
        // arrived.
        NotificationEntity app = apps.get(0);
        Spanned content = AppUtils.INSTANCE.formatHtmlString(getApplicationContext(), R.string.notification_subtext_multiple,
                app.getName(), NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), app.getRegularPrice(), app.getCurrency()));

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        int count = 0;
        for (NotificationEntity item : apps) { // limit the number of lines
            style.addLine(AppUtils.INSTANCE.formatHtmlString(
                    getApplicationContext(),
                    R.string.notification_subtext_multiple,
                    item.getName(),
                    NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), item.getRegularPrice(), item.getCurrency())
            ));
            // count is raised after each line is added, so the break comes after the 21st line.
            // Example: 30 apps give 21 lines, while the title and the badge number still show 30.
            if (++count > 20) break;
        }

        String title = getString(R.string.notification_watchlist_title_multiple, apps.size());

        // A delete intent of type 1 makes the receiver call dismissHot, and a tap opens the list
        // with every hot id.
        return new NotificationCompat.Builder(this, "hot")
                .setSmallIcon(R.drawable.notification_hot)
                .setContentText(content)
                .setNumber(apps.size())
                .setContentTitle(title)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setDeleteIntent(createCancelIntent(1))
                .setContentIntent(createContentIntent(1, apps))
                .setStyle(style)
                .build();
    }

    // build notification for multiple category apps
    private Notification buildCategoryGroupNotification(List<NotificationEntity> apps) {
        // Same layout as the hot group, but on the "categories" channel with the plain icon, and
        // with intents of type 2.
        NotificationEntity app = apps.get(0);
        Spanned content = AppUtils.INSTANCE.formatHtmlString(getApplicationContext(), R.string.notification_subtext_multiple,
                app.getName(), NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), app.getRegularPrice(), app.getCurrency()));

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        int count = 0;
        for (NotificationEntity item : apps) { // limit the number of lines
            style.addLine(AppUtils.INSTANCE.formatHtmlString(
                    getApplicationContext(),
                    R.string.notification_subtext_multiple,
                    item.getName(),
                    NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), item.getRegularPrice(), item.getCurrency())
            ));
            // As in the hot group, at most 21 lines are shown, while the title and the number use
            // the full count.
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
                .setContentIntent(createContentIntent(2, apps))
                .setStyle(style)
                .build();
    }

    // build notification for hot app
    private Notification buildHotNotification(NotificationEntity app) {
        // submit().get() blocks this thread until Glide loads the icon. Any failure leaves bitmap
        // null, and the notification is then built without a large icon.
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(getApplicationContext()).asBitmap().load(AppUtils.INSTANCE.buildIconUrl(app.getIconUrl(),
                    (int) getResources().getDimension(R.dimen.notification_icon_size))).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = app.getName();
        Spanned content = AppUtils.INSTANCE.formatHtmlString(getApplicationContext(), R.string.notification_watchlist_subtext_single,
                NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), app.getRegularPrice(), app.getCurrency()));

        // The single-app form adds a Play action. Its redirect intent carries id 1, so
        // RedirectActivity cancels this notification and dismisses the hot apps.
        return new NotificationCompat.Builder(getApplicationContext(), "hot")
                .setSmallIcon(R.drawable.notification_hot)
                .setContentTitle(title)
                .setContentText(content)
                .setDeleteIntent(createCancelIntent(1))
                .setLargeIcon(bitmap)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setAutoCancel(true)
                .addAction(R.drawable.notification_actions_googleplay, getString(R.string.notification_action_gplay),
                        createRedirectIntent(app.getPackageName(), 1))
                .setContentIntent(createContentIntent(1, Collections.singletonList(app)))
                .build();
    }

    // build notification for category app
    private Notification buildCategoryNotification(NotificationEntity app) {
        Bitmap bitmap = null;
        try {
            // The same blocking icon load as in the hot version, with the same fallback to no
            // large icon.
            bitmap = Glide.with(getApplicationContext()).asBitmap().load(AppUtils.INSTANCE.buildIconUrl(app.getIconUrl(),
                    (int) getResources().getDimension(R.dimen.notification_icon_size))).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = app.getName();
        Spanned content = AppUtils.INSTANCE.formatHtmlString(getApplicationContext(), R.string.notification_watchlist_subtext_single,
                NumberFormatter.INSTANCE.formatPrice(getApplicationContext(), app.getRegularPrice(), app.getCurrency()));

        // Uses the "categories" channel and id 2 for its delete, redirect and content intents.
        return new NotificationCompat.Builder(getApplicationContext(), "categories")
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(content)
                .setDeleteIntent(createCancelIntent(2))
                .setLargeIcon(bitmap)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon))
                .setAutoCancel(true)
                .addAction(R.drawable.notification_actions_googleplay, getString(R.string.notification_action_gplay),
                        createRedirectIntent(app.getPackageName(), 2))
                .setContentIntent(createContentIntent(2, Collections.singletonList(app)))
                .build();
    }

    /**
     * Tapping either notification opens the list screen, which highlights the notified apps. The
     * request code differs by type, so building one notification leaves the other's intent valid.
     */
    private PendingIntent createContentIntent(int type, List<NotificationEntity> apps) {
        // The ids keep the list order, newest first. The request code 30 + type gives 31 or 32,
        // apart from the cancel codes 11 and 12 and the redirect codes 21 and 22.
        // FLAG_CANCEL_CURRENT replaces any earlier intent with that code, so a rebuilt
        // notification carries the current ids.
        long[] appIds = new long[apps.size()];
        for (int i = 0; i < appIds.length; i++) appIds[i] = apps.get(i).getNotificationId();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtras(new AppListFragmentArgs(type, appIds).toBundle());
        return PendingIntent.getActivity(getApplicationContext(), 30 + type, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The name is uppercased in English and checked for the keyword as a substring, while the
     * developer name must equal the keyword exactly. Keywords are used as given, so only uppercase
     * ones can match. Example: "GAME" matches the name "Game Pro" but not the developer "Game
     * Studio". An empty collection returns false.
     */
    public static boolean matchesKeywords(NotificationEntity app, Collection<String> keywords) {
        for (String keyword : keywords) {
            if (app.getName().toUpperCase(Locale.ENGLISH).contains(keyword) ||
                    app.getDevName().toUpperCase(Locale.ENGLISH).equals(keyword))
                return true;
        }
        return false;
    }

    /**
     * Example: a hot app with hot push off in category 7, with enabled ids [3, 7], fails the first
     * clause and passes the second. When isCategoryEnabled is false, the category list is never
     * searched.
     */
    public static boolean isRelevant(NotificationEntity app, boolean isHotEnabled,
                                     boolean isCategoryEnabled, List<Long> ids) {
        if (app.isHot() && isHotEnabled) return true;
        if (isCategoryEnabled && ids.contains(app.getCategoryId())) return true;
        return false;
    }

    /**
     * Returns null when the payload cannot be parsed or fails MessageValidator's checks. A zero id
     * counts as missing. The keys are those of the app list's entries (TmpFreeAppDTO); a tag
     * icon of 0 marks a hot app.
     */
    public static NotificationEntity parseAppItem(Map<String, String> data, String language) {
        NotificationEntity app = null;
        try {
            // A missing numeric key passes null to Long.parseLong or Double.parseDouble, which
            // throws, so app stays null. Missing string keys stay null, and a missing "t" gives a
            // non-hot app because the equals check is null-safe.
            app = new NotificationEntity(0, Long.parseLong(data.get("i")), Long.parseLong(data.get("ai")),
                    data.get("p"), data.get("n"), data.get("d"), Double.parseDouble(data.get("rp")),
                    data.get("cu"), data.get("ic"), "0".equals(data.get("t")), Long.parseLong(data.get("c")));
        } catch (Exception e) {
            // ignore
        }

        // A nonzero result from the validator counts as a rejection.
        if (app == null ||
                app.getNotificationId() == 0 ||
                MessageValidator.INSTANCE.validate(app) != 0
        ) {
            return null;
        }

        return app;
    }

    /**
     * The type extra is read by NotificationBroadcastReceiver, which dismisses the hot apps for 1
     * and the category apps otherwise. The request code is 11 or 12.
     */
    protected PendingIntent createCancelIntent(int id) {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("type", id);
        return PendingIntent.getBroadcast(this, 10 + id, /* cancel request code */
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * RedirectActivity reads notificationId both to cancel the notification and to choose which
     * kind to dismiss. The request code is 21 or 22.
     */
    private PendingIntent createRedirectIntent(String packageName, int notificationId) {
        String url = AppUtils.getPlayRefUrl(getApplicationContext(), packageName);
        Intent intent = new Intent(getApplicationContext(), RedirectActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("notificationId", notificationId);
        return PendingIntent.getActivity(getApplicationContext(), 20 + notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
