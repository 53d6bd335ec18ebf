/*
 * Groups stateless view helpers that branch on Build.VERSION.SDK_INT, so callers make one call
 * whatever the platform version. Some helpers choose between a current API and its deprecated
 * form. Others apply a change only within a range of versions and otherwise do nothing.
 */
package com.renbefen.android.utils

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout

/**
 * Helper functions related to views
 */
object ViewUtils {

    fun applyFullscreenFlags(rootView: View, window: Window) {
        when {
            // On API 29 only, the root view is laid out stable and behind the navigation bar.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
            // From API 30 the window stops fitting system windows. Below API 29 neither branch
            // runs, so nothing changes.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                window.setDecorFitsSystemWindows(false)
            }
        }
    }

    /**
     * From API 24 the legacy mode flag is passed. Older versions use the deprecated one-argument
     * form.
     */
    fun fromHtml(html: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }

    @Suppress("DEPRECATION")
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var width: Int
        // From API 30 the width comes from the current window metrics bounds. Older versions read
        // the default display size into a Point and use its x.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            width = windowMetrics.bounds.width()
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = size.x
        }
        return width
    }

    /**
     * Below API 21 the same context comes back without the theme.
     */
    fun wrapWithTheme(context: Context, @StyleRes resId: Int): Context {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> ContextThemeWrapper(context, resId)
            else -> context // No wrapping before Lollipop.
        }
    }

    /**
     * Sets an elevated on an appBarLayout (except pre-Lollipop).
     * @param appBarLayout the appbar layout
     * @param elevationRes the elevation
     */
    fun setAppBarElevation(appBarLayout: AppBarLayout, elevationRes: Float) {
        // The empty state set matches every view state, so the elevation is held at the given
        // value in all states. The value is used directly as the elevation, not resolved as a
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val stateListAnimator = StateListAnimator()
            stateListAnimator.addState(IntArray(0), ObjectAnimator.ofFloat(appBarLayout, "elevation", elevationRes))
            appBarLayout.stateListAnimator = stateListAnimator
        }
    }

    /**
     * Sets the tint on an indeterminate progressBar (only below API 23).
     * @param context the context
     * @param progressBar the progressBar
     * @param colorRes the color
     */
    fun tintProgressBar(context: Context, progressBar: ProgressBar, colorRes: Int) {
        // colorRes is resolved with ContextCompat.getColor, so it must be a color resource id.
        // SRC_IN recolours the drawable and keeps its alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar.indeterminateDrawable
                    .setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Below API 23 the thumb and progress drawables are each tinted with their own resolved color
     * resource, using SRC_IN. From API 23 both stay unchanged.
     */
    fun tintSeekBar(context: Context, seekBar: SeekBar, thumbColor: Int, progressColor: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            seekBar.thumb.setColorFilter(ContextCompat.getColor(context, thumbColor), PorterDuff.Mode.SRC_IN)
            seekBar.progressDrawable.setColorFilter(ContextCompat.getColor(context, progressColor), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Sets the thumb drawable on a SeekBar (only above API 23).
     * @param context the context
     * @param seekBar the seek bar
     * @param drawableRes the drawable
     */
    fun setSeekBarThumb(context: Context, seekBar: SeekBar, @DrawableRes drawableRes: Int) {
        // The check is strictly greater than M, so API 23 keeps its existing thumb.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            seekBar.thumb = ContextCompat.getDrawable(context, drawableRes)
        }
    }

    /**
     * From API 24, consecutive lines are wrapped in their own paragraph elements. Older versions
     * use the deprecated form.
     */
    fun toHtml(spanned: Spanned?): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.toHtml(spanned, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        } else {
            @Suppress("DEPRECATION")
            Html.toHtml(spanned)
        }
    }
}
