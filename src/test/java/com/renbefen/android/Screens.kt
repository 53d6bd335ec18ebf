/*
 * Helpers the Robolectric tests share for starting the app and reading what its screens show.
 * launchApp asks the package manager for the launcher intent and drives that activity through
 * setup, so it is already resumed when a test touches it. rowTexts lays a RecyclerView out at a
 * fixed large size and flattens each row's visible text through texts. viewWithText searches the
 * window's view tree with find, depth first.
 */
package com.renbefen.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.renbefen.android.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Starts the launcher activity the way Android does: the intent the package manager gives for the
 * app's launcher entry of the manifest.
 */
fun launchApp(extras: Intent.() -> Unit = {}): ActivityController<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<RenbeFenApplication>()
    // getLaunchIntentForPackage returns null when the manifest has no launcher entry, so the !!
    // fails the test right here.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply(extras)
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<MainActivity>
    // setup() runs create, start, postCreate, resume and visible in that order.
    return Robolectric.buildActivity(launcher, intent).setup()
}

/** The texts each row of a list shows, in order. */
fun RecyclerView.rowTexts(): List<String> {
    // The 20000-pixel exact height makes the list lay out far more rows than a screen would, so
    // childCount covers every row that fits in that height.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    // Each row's texts are joined with " | ", so a row with a title and a developer reads as, for
    // example, "Icon Pack | Pixel Forge".
    return (0 until childCount).map { texts(getChildAt(it)).joinToString(" | ") }
}

/**
 * An invisible or gone view hides its whole subtree and blank texts are dropped, so a row's
 * strings are only what a user sees, in depth-first order.
 */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first view below root that shows the text. */
fun Activity.viewWithText(text: String): View? = find(window.decorView) { it is TextView && it.text.toString() == text }

/**
 * The view itself is checked before its children, and the first match in depth-first order is
 * returned; the result is null when nothing matches.
 */
fun find(view: View, predicate: (View) -> Boolean): View? {
    if (predicate(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), predicate)?.let { return it }
    return null
}
