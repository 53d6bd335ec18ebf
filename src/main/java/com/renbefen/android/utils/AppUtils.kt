/*
 * A stateless set of helpers for an app that lists free apps. They build store and icon URLs,
 * format ages and labels, resolve the country code, look up resources by name, copy shared content
 * into the cache, merge a developer's apps into one group entry, and start store, browser, email
 * and share intents. Most functions stand alone. groupSimilarApps calls buildGroupingTitle,
 * getSupportedCountryCode calls getCountryCode, and openPlayStore calls getPlayRefUrl.
 * groupSimilarApps changes the response it receives in place rather than returning a new one.
 */
package com.renbefen.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.set
import androidx.core.app.ShareCompat
import com.renbefen.android.R
import com.renbefen.android.config.AppConstants
import com.renbefen.android.config.CountryCodes
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.data.objects.result.GetTmpFreeAppsResult
import lib.consent.core.ConsentStatus
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object AppUtils {

    @JvmStatic
    fun getPlayRefUrl(c: Context, packageName: String?): String {
        // The string resource is a format template and packageName fills its single argument.
        return c.getString(R.string.config_tpl_play_ref_url, packageName)
    }

    /**
     * Format timestamp to be as relative to now as readable
     */
    @JvmStatic
    fun getRelativeAge(c: Context, timestamp: Long, now: Long): String {
        // toMinutes truncates, so anything under a full minute returns "just now". So does a
        // timestamp later than now, because the difference is negative.
        return if (TimeUnit.MILLISECONDS.toMinutes(
                now - timestamp
            ) > 0
        ) {
            // MINUTE_IN_MILLIS sets the smallest unit shown, so the platform text is in minutes or
            // coarser units, never seconds.
            DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS).toString()
        } else {
            c.getString(R.string.item_age_just_now)
        }
    }

    @JvmStatic
    fun getConsentLabel(consent: ConsentStatus?): String {
        // A null status falls into the else branch along with any status not listed, giving
        // "unknown".
        return when (consent) {
            ConsentStatus.PERSONAL_CONSENT -> "personal"
            ConsentStatus.AUTOMATIC_PERSONAL_CONSENT -> "personal_auto"
            ConsentStatus.NON_PERSONAL_CONSENT_ONLY -> "non_personal"
            else -> "unknown"
        }
    }

    /**
     * Get the local country code that is also supported by PlayStore,
     * and fallback to returning "us"
     *
     * @param context passed {@link Context}
     * @return the country code (e.g. "us", "gb", "jp", "fr", ...)
     */
    @JvmStatic
    fun getSupportedCountryCode(context: Context): String {
        // getCountryCode can return null, which matches no entry below and ends in the "us"
        // fallback.
        val country = getCountryCode(context)

        // Assign United Kingdom code
        if (country == "uk") return "gb"

        // A linear scan that returns the matching entry, so a supported code comes back unchanged.
        for (supportedCountry in CountryCodes.allCountries) {
            if (supportedCountry == country) {
                return supportedCountry
            }
        }
        return "us"
    }

    /**
     * @return [Int] - the drawable resource id.
     */
    @JvmStatic
    fun getDrawableId(context: Context, name: String?) =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    @JvmStatic
    fun urlDecode(url: String?): String {
        return try {
            // Decodes percent escapes and turns '+' into a space, e.g. "a%20b+c" becomes "a b c".
            URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // UTF-8 is a standard charset name, so this branch returns an empty string only if the
            // encoding lookup itself fails.
            e.printStackTrace()
            ""
        }
    }

    /**
     * @param context
     * @param uri Uri to the media
     * @return a temp [File] using the [uri]
     */
    fun copyUriToTempFile(
        context: Context, uri: Uri, expectedMimeTypes: Array<String>
    ): File? {
        return try {
            // The resolver's reported MIME type must exactly equal one of expectedMimeTypes,
            // otherwise no file is created and null is returned.
            if (!expectedMimeTypes.contains(context.contentResolver.getType(uri))) return null
            // The file goes in the app cache directory with prefix "tmp" and the default ".tmp"
            // suffix. Nothing here deletes it, so the caller owns the returned file.
            val file = File.createTempFile("tmp", null, context.cacheDir)
            val inputStream = context.contentResolver.openInputStream(uri)
            // A null stream fails at the !! and is caught below. use closes both the source and
            // the sink even when the copy throws.
            inputStream!!.source().buffer().use { source ->
                file.sink().buffer().use { sink -> sink.writeAll(source) }
            }
            file
        } catch (e: Exception) {
            // Any exception, including a missing URI or an IO failure, turns into a null result.
            return null
        }
    }

    /**
     * Expects a non-empty list, because the author is read from the first element. One app can
     * raise several counters at once.
     */
    fun buildGroupingTitle(context: Context, similarAppList: List<TmpFreeApp>): String {
        var countIcons = 0
        var countWall = 0
        var countTheme = 0
        var countWatch = 0
        var countGames = 0

        for (app in similarAppList) {
            // Matches are case-insensitive substrings of the name or tags, and null tags count as
            // no match.
            if (app.name.contains("icon", true) || app.tags?.contains("icon", true) == true)
                countIcons++
            if (app.name.contains("wallpaper", true) || app.name.contains(
                    "lwp",
                    true
                ) || app.tags?.contains("wallpaper", true) == true
            )
                countWall++
            if (app.name.contains("theme", true) || app.tags?.contains("theme", true) == true)
                countTheme++
            if (app.name.contains("watchface", true) || app.tags?.contains("watchface", true) == true)
                countWatch++
            if (app.categoryId < 200) countGames++
        }

        // Each category wins below only if its counter equals the list size, i.e. every app
        // matched it.
        val count = similarAppList.size
        val author = similarAppList[0].developerName

        // Define a name by the following importance
        val idRes = when {
            // Branch order sets priority. A listed live-wallpaper author wins first. For 5 apps
            // where 5 match "icon" and 3 match "wallpaper", the result is icon pack.
            AppConstants.liveWallpaperAuthors.contains(author) -> {
                R.string.app_grouping_type_live_wallpaper
            }
            countIcons == count -> {
                R.string.app_grouping_type_icon_pack
            }
            countWall == count -> {
                R.string.app_grouping_type_wallpaper
            }
            countTheme == count -> {
                R.string.app_grouping_type_theme
            }
            countWatch == count -> {
                R.string.app_grouping_type_watchface
            }
            // Only games
            countGames == count -> {
                R.string.app_grouping_type_games
            }
            // Mixed games and applications
            countGames > 0 -> {
                // For example, 4 apps with one categoryId below 200 are titled apps and games.
                R.string.app_grouping_type_apps_and_games
            }
            else -> {
                R.string.app_grouping_type_apps
            }
        }

        // The template receives the group size, the type label and the author name, in that order.
        return context.getString(
            R.string.app_grouping_template,
            similarAppList.size,
            context.getString(idRes),
            author
        )
    }

    fun buildIconUrl(appIconUrl: String, iconSize: Int): String {
        // Appends size and format parameters, e.g. base "abc" with size 96 gives "abc=s96-rw".
        return "${appIconUrl}=s$iconSize-rw"
    }

    fun getCountryCode(context: Context): String? {
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // networkCountryIso can be empty with no network, and then the locale's country is
            // used instead.
            var code = manager.networkCountryIso
            if (code.isNullOrBlank()) {
                // Before API 24 only the single deprecated locale exists. From N on, the first
                // locale in the list is used.
                code = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    context.resources.configuration.locale.country
                } else {
                    context.resources.configuration.locales.get(0).country
                }
            }
            // Locale.US keeps the lowercasing independent of the device's default locale rules.
            return code.toLowerCase(Locale.US)
        } catch (e: Exception) {
            // Any failure here, such as the service cast, leads to a null result.
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun toNightMode(themeMode: Int): Int {
        // 0 maps to light, 1 to dark, and any other value follows the system.
        return when (themeMode) {
            0 -> {
                AppCompatDelegate.MODE_NIGHT_NO
            }
            1 -> {
                AppCompatDelegate.MODE_NIGHT_YES
            }
            else -> {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        }
    }

    fun buildFitIconUrl(appIconUrl: String, iconSize: Int): String {
        // Same as buildIconUrl, with an extra "-fbw=1" parameter after the format.
        return "${appIconUrl}=s$iconSize-rw-fbw=1"
    }

    /**
     * Get a HTML formatted string resource dynamically.
     * Useful for singular string formatting or uses on loops.
     */
    fun formatHtmlString(context: Context, @StringRes idRes: Int, vararg args: Any?): Spanned {
        // The styled resource text is converted to HTML markup before formatting, so its styling
        // survives the substitution. The result is then parsed back into a Spanned.
        val text = ViewUtils.toHtml(SpannedString(context.getText(idRes)))
        return ViewUtils.fromHtml(String.format(text, *args))
    }

    fun getIdResourceId(context: Context, name: String?): Int =
        context.resources.getIdentifier(name, "id", context.packageName)

    /**
     * A null context gives 0, which is also getIdentifier's not-found value.
     */
    fun getStringResourceId(context: Context?, name: String?): Int =
        context?.resources?.getIdentifier(name, "string", context.packageName) ?: 0

    fun groupSimilarApps(
        context: Context,
        response: GetTmpFreeAppsResult,
        cachedNotificationAppIds: List<Long>
    ) {
        // Drops hot apps and those whose id is in the cached notification list. Groups the rest by
        // developer and keeps developers with at least four apps.
        val similarApps = response.tmpFreeApps
            .filter { !it.isHot && !cachedNotificationAppIds.contains(it.id) }
            .groupBy { it.developerName }
            .filterValues { it.size >= 4 }

        if (similarApps.isEmpty()) {
            return
        }

        // Combine free apps by the same developer within the same list
        for (value in similarApps.values) {
            val groupByDev = value.first()
            // Positions are looked up in the list as it is now, after earlier groups were already
            // inserted and removed.
            val positions = value.map { response.tmpFreeApps.indexOf(it) }
            // Picks the middle position, e.g. positions [2, 5, 7, 9] give size/2 = 2 and index 7.
            // The group entry is inserted there, shifting the originals right.
            val index = positions[positions.size / 2]

            // The copy keeps the first app's id and other fields, so the group entry shares that
            // app's id.
            response.tmpFreeApps.add(
                index,
                groupByDev.copy(
                    name = AppUtils.buildGroupingTitle(
                        context,
                        value
                    ),
                    isGroup = true,
                    iconUrls = ArrayList(value.mapNotNull { it.iconUrl })
                )
            )
            // removeAll matches by equality. The inserted copy differs in name and isGroup, so
            // only the original members are removed.
            response.tmpFreeApps.removeAll(value)

            // Maps the group entry's id to its original member apps.
            response.groupedApps[groupByDev.id] = ArrayList(value)
        }
    }

    /**
     * Detect if the system's Bottom Navigation Bar has Gesture based Navigation enabled.
     * Always true from Android 11 (API 30) on.
     */
    fun isGestureNavBar(context: Context): Boolean {
        // From API 30 on, the result is true without reading any resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        val res = context.resources
        // Looks up a framework integer resource by name. A missing resource gives id 0, and mode
        // then falls back to 0.
        val resId = res.getIdentifier("config_navBarInteractionMode", "integer", "android")
        val mode = if (resId > 0) res.getInteger(resId) else 0
        // Only mode 2 counts as gesture navigation, so the 0 fallback gives false.
        return mode == 0x02
    }

    /**
     * Same resource check as isGestureNavBar, but without the API 30 shortcut.
     */
    fun isGestureNavigationEnabled(context: Context): Boolean {
        val res = context.resources
        val resId = res.getIdentifier("config_navBarInteractionMode",
                "integer", "android")
        val mode = if (resId > 0) res.getInteger(resId) else 0
        return mode == 0x02
    }

    /**
     * @return {@link Boolean} of whenever Firebase TestLab is running for
     * the current instance or not.
     */
    fun isTestLabRunning(context: Context): Boolean {
        // The literal comes first, so a missing setting (null) compares as false.
        return "true" == Settings.System.getString(
            context.contentResolver,
            "firebase.test.lab"
        )
    }

    fun sendFeedbackEmail(
        context: Context,
        @StringRes authorEmailRes: Int,
        @StringRes feedbackSubjectRes: Int,
        @StringRes pickChooserRes: Int
    ) {
        Intent(Intent.ACTION_SEND).apply {
            type = "plain/text"
            // EXTRA_EMAIL takes an array of addresses, here a single one from the resource.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(authorEmailRes)))
            putExtra(
                Intent.EXTRA_SUBJECT, context.getString(feedbackSubjectRes)
            )
        }.also {
            context.startActivity(
                Intent.createChooser(it, context.getString(pickChooserRes))
            )
        }
    }

    fun openPlayStore(context: Context, packageName: String?) {
        val url = getPlayRefUrl(context, packageName)

        // Try to search for the app in play store first
        Intent(Intent.ACTION_VIEW).apply {
            // Restricts the intent to the store package. If it is absent or cannot handle the URL,
            // resolveActivity returns null and the browser fallback runs.
            setPackage("com.android.vending")
            data = Uri.parse(url)
            if (resolveActivity(context.packageManager) != null) {
                context.startActivity(this)
                // Because apply is inline, this return leaves openPlayStore entirely and skips the
                // browser attempt.
                return
            }
        }

        // If intent was not resolved, open the app page via browser
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            if (resolveActivity(context.packageManager) != null) {
                // If no browser resolves either, the method ends without doing anything.
                context.startActivity(this)
            }
        }
    }

    fun openUrl(context: Context, url: String?) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            // Starts only when some activity can handle the URI, otherwise it does nothing.
            if (resolveActivity(context.packageManager) != null) {
                context.startActivity(this)
            }
        }
    }

    /**
     * Rounds the value to the nearest even integer.
     */
    fun roundToEven(size: Int): Int {
        // Halves, rounds and doubles. 7 gives 3.5, which rounds to 4, so the result is 8. 6 stays
        // 6. Halves round upward, so 5 becomes 6.
        return (size / 2f).roundToInt() * 2
    }

    fun shareText(activity: Activity, shareSubject: String?, shareBody: String?) {
        // Builds an ACTION_SEND text intent and starts it only if some activity resolves it.
        ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setSubject(shareSubject)
                .setText(shareBody)
                .intent.apply {
                    if (resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(this)
                    }
                }
    }

}
