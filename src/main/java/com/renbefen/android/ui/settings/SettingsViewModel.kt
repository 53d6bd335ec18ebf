/*
 * Moves the dismissed apps between the database and a CSV file off the main thread and reports
 * back through LiveData. loading is true while a job runs, exportFile delivers the written file
 * once, and toastMessage delivers a string resource id once. Export writes a header line and one
 * escaped row per app into the cache directory. Import parses the file, drops packages already
 * dismissed and duplicates, and stores the rest. Both subscriptions are added to
 * compositeDisposable.
 */
package com.renbefen.android.ui.settings

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.FirebaseAnalytics
import com.renbefen.android.R
import com.renbefen.android.analytics.events.AnalyticsLogger
import com.renbefen.android.data.db.entity.DismissedAppEntity
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.utils.SchedulerPair
import com.renbefen.android.viewmodel.BaseViewModel
import com.renbefen.android.viewmodel.LiveEvent
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import java.io.File

/**
 * Exports the dismissed apps to a CSV file and imports them back from one.
 */
class SettingsViewModel(
    application: Application,
    schedulers: SchedulerPair,
    val repository: TmpFreeAppRepository,
    private val analytics: FirebaseAnalytics
) : BaseViewModel(application, schedulers) {

    private val _exportFile = LiveEvent<File>()
    val exportFile: LiveData<File> get() = _exportFile

    private val _toastMessage = LiveEvent<Int>()
    val toastMessage: LiveData<Int> get() = _toastMessage

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    fun exportDismissedApps() {
        _loading.value = true
        repository.getDismissedAppsByType(0)
            .map { apps ->
                val file = File(getApplication<Application>().cacheDir, EXPORT_FILE_NAME)
                // The separator is empty because each row ends with its own newline through
                // postfix, and the header comes through prefix, so an empty list writes only the
                // header line. For example, package com.a, name "A, B", no icon and time 5 give
                // the row com.a,"A, B",,5.
                file.writeText(apps.joinToString("", prefix = CSV_HEADER + "\n") { app ->
                    listOf(app.packageName, app.name, app.developerName, app.iconUrl ?: "", app.insertTime.toString())
                        .joinToString(",", postfix = "\n") { csvField(it) }
                })
                // The file is returned so that the subscriber receives it.
                file
            }
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe({ file ->
                _loading.value = false
                AnalyticsLogger.logEvent(analytics, "dismissed_export")
                // exportFile is a LiveEvent, so the file reaches an observer only once.
                _exportFile.value = file
            }, { e ->
                _loading.value = false
                AnalyticsLogger.logError(analytics, "exportDismissedApps", e.message)
                _toastMessage.value = R.string.error_code_unknown
            }).addTo(compositeDisposable)
    }

    /**
     * Adds the file's apps to the dismissed apps, leaving out those already dismissed. A file that
     * is not such a CSV changes nothing and shows the invalid-file toast.
     */
    fun importDismissedApps(file: File) {
        _loading.value = true
        // fromCallable runs the reading and parsing on the subscribe scheduler. Any error thrown
        // there ends in the error branch with the invalid-file toast, including a failed require,
        // a bad number or a missing file.
        Single.fromCallable { parseCsv(file.readLines()) }
            .flatMap { apps ->
                repository.findDismissedPackages(apps.map { it.packageName }).flatMap { known ->
                    val newApps = apps.filter { it.packageName !in known }.distinctBy { it.packageName }
                    // andThen emits the count only after the insert completes.
                    repository.dismissApps(newApps).andThen(Single.just(newApps.size))
                }
            }
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe({ count ->
                _loading.value = false
                AnalyticsLogger.logEvent(analytics, "dismissed_import")
                // This is set before the toast value, so the toast's observer reads the new count.
                messageCount = count
                _toastMessage.value = R.string.toast_import_dismissed_apps_done
            }, { e ->
                _loading.value = false
                AnalyticsLogger.logError(analytics, "importDismissedApps", e.message)
                _toastMessage.value = R.string.toast_import_dismissed_apps_invalid_file
            }).addTo(compositeDisposable)
    }

    /**
     * The number of apps the last import added, for its toast.
     */
    var messageCount = 0
        /**
         * Only this class changes it.
         */
        private set

    private fun parseCsv(lines: List<String>): List<DismissedAppEntity> {
        // Blank lines are ignored anywhere, including the empty line after a trailing newline.
        val rows = lines.filter { it.isNotBlank() }
        // The header must match exactly after trimming, or the whole import fails.
        require(rows.isNotEmpty() && rows[0].trim() == CSV_HEADER) { "not a dismissed apps file" }
        return rows.drop(1).map { line ->
            val fields = splitCsvLine(line)
            // Every row needs exactly five fields and a package name. One bad row fails the whole
            // file, and no apps are stored.
            require(fields.size == 5 && fields[0].isNotBlank()) { "malformed row" }
            // An empty icon field turns back into null, which reverses the empty string export
            // writes. If toLong cannot parse the time field, the import fails.
            DismissedAppEntity(0L, fields[0], fields[1], fields[2], fields[3].ifEmpty { null }, fields[4].toLong())
        }
    }

    /**
     * Quotes a field that contains a comma, a quote or a newline, and doubles any inner quotes.
     * For example, say "hi" becomes "say ""hi""".
     */
    private fun csvField(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\n' }) "\"" + value.replace("\"", "\"\"") + "\"" else value

    private fun splitCsvLine(line: String): List<String> {
        val fields = ArrayList<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                // Inside quotes, a doubled quote stands for one literal quote, and the second
                // quote is skipped.
                quoted && c == '"' && i + 1 < line.length && line[i + 1] == '"' -> { current.append('"'); i++ }
                // A single quote only toggles the quoted state. It is never kept in the field.
                c == '"' -> quoted = !quoted
                // A comma splits fields only outside quotes.
                c == ',' && !quoted -> { fields.add(current.toString()); current.setLength(0) }
                else -> current.append(c)
            }
            i++
        }
        // A line that ends inside quotes is rejected.
        require(!quoted) { "unterminated quote" }
        // The last field is added after the loop. For example, a,b, gives three fields, the last
        // one empty.
        fields.add(current.toString())
        return fields
    }

    companion object {
        const val EXPORT_FILE_NAME = "dismissed_apps.csv"
        const val CSV_HEADER = "packageName,name,developerName,iconUrl,insertTime"
    }
}
