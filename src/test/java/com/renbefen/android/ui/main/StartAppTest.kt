/*
 * Launches the app as its launcher would, waits for the first rows, prints them and checks the
 * first row and the grouped icon-pack row. It then lays the window out at 540 by 960 pixels and
 * saves it as a PNG.
 */
package com.renbefen.android.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app starts from its launcher entry and shows the first page the backend serves. Run
 * alone, it is the README's start command: it prints the rows and draws the screen into
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest : AppTest() {

    /**
     * Native graphics mode lets the canvas draw real pixels into the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun launcherActivityShowsTheFirstPageOfApps() {
        val activity = launchApp().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps)
        settle({ list.adapter!!.itemCount > 0 })

        val rows = list.rowTexts()
        println("The app list shows:")
        rows.forEach { println("  $it") }
        assertTrue(rows.first().startsWith("Calm Notes Pro | Quiet Apps"))
        assertTrue(rows.any { it.startsWith("5 icon packs by Pixel Forge") })

        val screen = activity.window.decorView
        // Exact specs give the window a fixed 540 by 960 size, since no display lays it out in a
        // test.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 540, 960)
        val bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; mkdirs creates the folder
        // before writing.
        val file = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        // compress returns false when it fails, and the assertion turns that into a test failure.
        file.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        println("Screenshot: ${file.absolutePath}")
    }
}
