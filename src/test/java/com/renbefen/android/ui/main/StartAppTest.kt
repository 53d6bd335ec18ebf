package com.renbefen.android.ui.main

import androidx.recyclerview.widget.RecyclerView
import com.renbefen.android.AppTest
import com.renbefen.android.R
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J0: the app starts from its launcher entry and shows the first page the backend serves. Run
 * alone, it is the README's start command and prints the rows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest : AppTest() {

    @Test
    fun launcherActivityShowsTheFirstPageOfApps() {
        val activity = launchApp().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps)
        settle({ list.adapter!!.itemCount > 0 })

        val rows = list.rowTexts()
        println("The app list shows:")
        rows.forEach { println("  $it") }
        assertTrue(rows.first().startsWith("Calm Notes Pro | Quiet Apps"))
        assertTrue(rows.any { it.startsWith("5 icon packs by Pixel Forge") })
    }
}
