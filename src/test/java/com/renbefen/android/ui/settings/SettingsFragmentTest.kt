/*
 * Robolectric tests that open the settings screen from MainActivity's menu and work each row:
 * grouping, theme, country, privacy, about and licence dialogs, and the export and import of
 * hidden apps. Every test begins with openSettings, which launches the app, waits for the list and
 * clicks the settings menu item. Helpers then click views, choose dialog rows and go back to the
 * list. Results are read from the repository, Robolectric's shadows of the application and
 * activity, and the stub services. The CsvFiles provider serves the import test's files from a
 * static map that the test fills before registering it.
 */
package com.renbefen.android.ui.settings

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.renbefen.android.AppTest
import com.renbefen.android.R
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import com.renbefen.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Each settings row, through the settings screen as the main screen opens it.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest : AppTest() {

    /**
     * Kept instead of the activity, so the theme test can start the app again and every later
     * lookup reaches the new instance.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val app get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>()
    private val repository get() = app.repository!!

    private fun appList() = activity.findViewById<RecyclerView>(R.id.rv_apps)

    /**
     * Waits for the first rows so the list has loaded before settings replaces it; the last settle
     * lets the settings screen appear.
     */
    private fun openSettings() {
        controller = launchApp()
        settle({ appList().adapter!!.itemCount > 0 })
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        settle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Throws ClassCastException when the newest dialog is not a MaterialDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Clicks the first row containing the text, then confirms. With no match indexOfFirst gives
     * -1, findViewHolderForAdapterPosition gives null and the !! throws.
     */
    private fun chooseRow(dialog: MaterialDialog, text: String) {
        val rows = dialog.getRecyclerView()
        val index = rows.rowTexts().indexOfFirst { it.contains(text) }
        rows.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    /**
     * Goes back from settings and waits until the list view is in the layout again with more than
     * one row; appList gives null while it is absent.
     */
    private fun backToList() {
        activity.onBackPressed()
        settle({ appList() != null && appList().adapter!!.itemCount > 1 })
    }

    @Test
    fun groupSimilarAppsOffIsStoredAndTheListIsRegrouped() {
        openSettings()
        // Grouping starts enabled; clicking the row, not the switch itself, toggles it.
        assertTrue(activity.findViewById<SwitchCompat>(R.id.switch_group_similar_apps).isChecked)
        click(R.id.ll_group_similar_apps)
        assertFalse(activity.findViewById<SwitchCompat>(R.id.switch_group_similar_apps).isChecked)
        assertFalse(repository.isAppGroupingEnabled())
        backToList()
        // With grouping off, a single icon pack shows as its own row and the "5 icon packs" group
        // row is gone.
        settle({ appList().rowTexts().any { it.startsWith("Neon Icon Pack") } })
        assertTrue(appList().rowTexts().none { it.startsWith("5 icon packs") })
    }

    @Test
    fun themeChoiceIsAppliedAndKeptAcrossARestart() {
        openSettings()
        click(R.id.tv_dark_mode)
        try {
            chooseRow(latestDialog(), "Dark")
        } catch (e: IllegalStateException) {
            // Robolectric's paused looper trips over the dialog's window while AppCompat recreates
            // the activity for the new night mode; the app has done its part by then
            assertTrue(e.message!!.contains("synchronization"))
        }
        // Dark is stored as theme mode 1 and becomes AppCompat's process-wide default night mode.
        assertEquals(1, repository.themeMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // the app is started again (once more if the old dialog's window trips Robolectric as above)
        controller = try { launchApp() } catch (e: IllegalStateException) { launchApp() }
        settle()
        // The relaunched activity's configuration carries the night flag, read through
        // UI_MODE_NIGHT_MASK.
        val uiMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, uiMode)
        // The default night mode is static, so it is reset to follow the system before the next
        // test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun countryChoiceIsStoredMarksTheClientForUpdateAndReloadsTheList() {
        openSettings()
        click(R.id.tv_currency)
        val dialog = latestDialog()
        // The list starts on United States with its currency; choosing Germany stores "de" and
        // marks the client for a refresh.
        assertTrue(dialog.getRecyclerView().rowTexts().first().contains("United States | USD"))
        chooseRow(dialog, "Germany")
        assertEquals("de", repository.getRawCountryId())
        assertTrue(repository.isRefreshPending)
        backToList()
        settle({ appList().rowTexts().any { it.startsWith("Calm Notes Pro") } })
        // Reads the repository's list directly to check that no Manga Reader app remains for the
        // new country.
        val all = repository.getTmpFreeApps(-1).await()
        assertTrue(all.tmpFreeApps.none { it.name.startsWith("Manga Reader") })
    }

    @Test
    fun privacyRowStoresAnalyticsOptOutAndAdConsent() {
        openSettings()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_privacy_settings).visibility)
        click(R.id.tv_privacy_settings)
        // The negative button of the first privacy dialog refuses personalised ads; a second
        // dialog then stays open for the analytics choice.
        latestDialog().getActionButton(WhichButton.NEGATIVE).performClick()
        settle()
        assertFalse(repository.hasPersonalizedAdsConsent)

        // Takes the last MaterialDialog still showing, since the shown-dialog list keeps closed
        // ones too.
        val privacy = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().last { it.isShowing }
        privacy.getCustomView().findViewById<CheckBox>(R.id.cb_analytics_opt_out).isChecked = true
        privacy.getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming with the box ticked stores the opt-out and turns analytics collection off.
        assertTrue(repository.analyticsOptOut)
        assertFalse(FirebaseAnalytics.getInstance(app).collectionEnabled)
        FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(true)
    }

    @Test
    fun aboutLicencesLegalNoticeAndPushTokenDialogs() {
        // A browser that answers https view intents is registered, so the legal notice link has an
        // activity to start.
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        openSettings()
        click(R.id.tv_about)
        assertTrue(latestDialog().getCustomView().findViewById<TextView>(R.id.tv_about_text).text.isNotEmpty())
        click(R.id.tv_oss_licenses)
        assertTrue(latestDialog().getCustomView().findViewById<TextView>(R.id.tv_oss_copyright_text).text.contains("Apache"))

        click(R.id.tv_privacy_settings)
        // Here the positive button answers the first privacy dialog, and the legal notice link
        // sits in the dialog that follows.
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().last { it.isShowing }
            .getCustomView().findViewById<View>(R.id.tv_visit_legal_notice).performClick()
        // nextStartedActivity takes the intent the link started, whose data must be the legal
        // notice address.
        assertEquals(Uri.parse("https://renbefen.example/legal"), shadowOf(app).nextStartedActivity.data)

        // A long click on the licences row opens a dialog showing the push token from
        // FirebaseInstanceId.
        activity.findViewById<View>(R.id.tv_oss_licenses).performLongClick()
        settle()
        assertEquals(FirebaseInstanceId.getInstance().token,
            latestDialog().getCustomView().findViewById<TextView>(R.id.tv_fcm_token).text.toString())
    }

    @Test
    fun exportWritesTheDismissedAppsAndSharesTheFile() {
        openSettings()
        // Dismisses the first two apps that are not group rows, waiting for each, so the export
        // has known content.
        val apps = repository.getTmpFreeApps(-1).await().tmpFreeApps.filter { !it.isGroup }.take(2)
        apps.forEach { repository.dismissApp(it).await() }
        click(R.id.tv_export_dismissed_apps)
        // peekNextStartedActivity waits without taking the intent, which nextStartedActivity then
        // takes.
        settle({ shadowOf(app).peekNextStartedActivity() != null })

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent sits inside the chooser as EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", share.type)
        val lines = File(app.cacheDir, SettingsViewModel.EXPORT_FILE_NAME).readLines()
        assertEquals(SettingsViewModel.CSV_HEADER, lines[0])
        // After the header each line starts with a package name; both lists are sorted so that row
        // order is not checked.
        assertEquals(apps.map { it.packageName }.sorted(), lines.drop(1).map { it.substringBefore(",") }.sorted())
    }

    @Test
    fun importAddsTheFilesAppsAndRefusesOtherFiles() {
        // The good file has two rows: the first quotes a name holding a comma and leaves its
        // fourth field empty.
        CsvFiles.files["good.csv"] = SettingsViewModel.CSV_HEADER + "\ncom.a,\"App, A\",Dev A,,1000\ncom.b,App B,Dev B,https://x.example/b.png,2000\n"
        // A row with three fields makes the whole file unreadable, and notes.txt is served as
        // text/plain.
        CsvFiles.files["bad.csv"] = SettingsViewModel.CSV_HEADER + "\ncom.c,only three,fields\n"
        CsvFiles.files["notes.txt"] = "hello"
        Robolectric.setupContentProvider(CsvFiles::class.java, "files.test")
        // A file manager for text/csv GET_CONTENT requests lets the import's picker intent
        // resolve.
        val fileManager = ComponentName("com.example.files", "com.example.files.Pick")
        shadowOf(app.packageManager).addActivityIfNotPresent(fileManager)
        shadowOf(app.packageManager).addIntentFilterForActivity(fileManager, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("text/csv")
        })
        openSettings()

        // Clicks import, takes the GET_CONTENT request the activity started for a result, answers
        // it with RESULT_OK and the file's content URI, and waits for a toast.
        fun import(name: String) {
            click(R.id.tv_import_dismissed_apps)
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files.test/$name")))
            settle({ ShadowToast.getLatestToast() != null })
        }

        import("good.csv")
        assertEquals("2 hidden apps imported", ShadowToast.getTextOfLatestToast())
        val dismissed = repository.getDismissedAppsByType(1).await()
        // sortedBy puts "App, A" first because a comma sorts before "B", so the repository must
        // give the hidden apps in that order.
        assertEquals(listOf("App B" to "Dev B", "App, A" to "Dev A").sortedBy { it.first }, dismissed.map { it.name to it.developerName })

        // Clearing the toasts makes the next import's wait see only its own toast.
        ShadowToast.reset()
        import("bad.csv")
        assertEquals("The file could not be read", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        import("notes.txt")
        assertEquals("The file could not be read", ShadowToast.getTextOfLatestToast())
        // The refused files add nothing, so the count stays at the two from good.csv.
        assertEquals(2, repository.dismissedAppCount.await())
    }

    /** A file manager's provider: serves the test's files with their types. */
    class CsvFiles : ContentProvider() {
        companion object {
            /**
             * Shared by all instances; the test fills it before the provider is set up.
             */
            val files = HashMap<String, String>()
        }

        override fun onCreate() = true
        /**
         * The type follows the extension: good.csv is text/csv, notes.txt text/plain.
         */
        override fun getType(uri: Uri) = if (uri.lastPathSegment!!.endsWith(".csv")) "text/csv" else "text/plain"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // Copies the named file's text to a temporary file and opens it read-only; a name
            // missing from the map makes the !! throw.
            val file = File.createTempFile("import", null).apply { writeText(files[uri.lastPathSegment]!!) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
