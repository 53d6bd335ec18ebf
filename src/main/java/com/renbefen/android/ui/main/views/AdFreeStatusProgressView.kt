/*
 * Draws a flat horizontal bar, inset by the view's padding. A full-width track in the seekbar line
 * colour is painted first, then an accent fill whose right edge follows progress.
 */
package com.renbefen.android.ui.main.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renbefen.android.R

/**
 * The ad-free week as a bar: the filled part is the share of the week that is still ad-free.
 */
class AdFreeStatusProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.seekbar_line) }
    private val fillPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorAccent) }

    /** Between 0 (ads are shown) and 1 (a whole week without ads). */
    var progress = 0f
        set(value) {
            // Out-of-range values are clamped, so 1.3 becomes 1. invalidate then schedules a
            // redraw with the new value.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a width of 200, padding of 10 on both sides and progress 0.25: right = 10 + 180 ×
        // 0.25 = 55.
        val right = paddingLeft + (width - paddingLeft - paddingRight) * progress
        // The track is drawn first so the fill paints over its left part.
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat(), trackPaint)
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), right, (height - paddingBottom).toFloat(), fillPaint)
    }
}
