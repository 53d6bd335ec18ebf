/*
 * Builds the basic filter page: a seek bar for minimum downloads, a seek bar for minimum rating,
 * and two chips for in-app purchases and ads, all writing straight into the FilterValues passed
 * in. Each seek bar sits in a container with a left and a right overlay. resizeOverlays sizes
 * those overlays to the progress fraction, first once the container has a width and then on every
 * progress change. The init block registers each bar's listener before setting its start progress,
 * so a changed start value goes back through the listener into the filter.
 */
package com.renbefen.android.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import app.ui.binding.FilterPageBasicBinding
import com.renbefen.android.R
import com.renbefen.android.config.AppConstants
import com.renbefen.android.data.objects.FilterValues
import com.renbefen.android.utils.NumberFormatter
import com.renbefen.android.utils.ViewUtils

@SuppressLint("ViewConstructor")
class BasicFilterView(context: Context, filter: FilterValues) : FrameLayout(context) {

    // Sizes the overlays on both sides of the seek bar thumb to match the current progress
    private fun resizeOverlays(view: View, seekBar: SeekBar, leftOverlay: View, rightOverlay: View) {
        // Both spacings are in pixels. outerSpacing comes off the container width before it is
        // split, and half of centerSpacing comes off each side to leave a gap at the thumb.
        val centerSpacing = resources.getDimension(R.dimen.seekbar_overlay_center_spacing)
        val outerSpacing = resources.getDimension(R.dimen.seekbar_overlay_center_outer_spacing)
        // Fraction of the bar that is filled, from 0 at progress 0 to 1 at max; with max 10 and
        // progress 4 this is 0.4.
        val totalProgress: Float = 1.0f / seekBar.max * seekBar.progress
        val layoutParams = leftOverlay.layoutParams
        val leftWidth: Float = (view.width - outerSpacing) * totalProgress
        val halfSpacing: Float = centerSpacing / 2.0f
        // With a 1000 px container, outerSpacing 40 and centerSpacing 16, a fraction of 0.4 gives
        // 960 * 0.4 - 8 = 376 px on the left and 960 * 0.6 - 8 = 568 px on the right. Near either
        // end a width would go negative, so it is clamped to 0.
        layoutParams.width = Math.max(leftWidth - halfSpacing, 0.0f).toInt()
        leftOverlay.layoutParams = layoutParams
        val rightLayoutParams = rightOverlay.layoutParams
        rightLayoutParams.width = Math.max((view.width - outerSpacing) * (1.0f - totalProgress) - halfSpacing, 0.0f).toInt()
        rightOverlay.layoutParams = rightLayoutParams
    }

    /**
     * Gives empty defaults for the start and stop tracking callbacks, so each bar's listener only
     * has to implement onProgressChanged.
     */
    interface SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    init {
        val binding = FilterPageBasicBinding.inflate(LayoutInflater.from(context), this, true)
        val seekThumb: Int = R.drawable.ic_seekbar_thumb
        ViewUtils.setSeekBarThumb(context, binding.downloadSeekBar, seekThumb)
        ViewUtils.setSeekBarThumb(context, binding.ratingSeekBar, seekThumb)
        ViewUtils.tintSeekBar(context, binding.downloadSeekBar, R.color.colorAccent, R.color.seekbar_line)
        ViewUtils.tintSeekBar(context, binding.ratingSeekBar, R.color.colorAccent, R.color.seekbar_line)
        val downloadSbContainer = binding.downloadSbContainer
        // Before the first layout the container's width is 0. The overlays are sized now only if
        // layout is done and none is pending; otherwise they are sized on the next layout.
        if (ViewCompat.isLaidOut(downloadSbContainer) && !downloadSbContainer.isLayoutRequested) {
            resizeOverlays(binding.downloadSbContainer,
                           binding.downloadSeekBar,
                           binding.downloadOverlayLeft,
                           binding.downloadOverlayRight)
        } else {
            downloadSbContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so this one-time sizing does not run on every later layout;
                    // after this, progress changes keep the overlays in step.
                    view.removeOnLayoutChangeListener(this)
                    resizeOverlays(binding.downloadSbContainer,
                                   binding.downloadSeekBar,
                                   binding.downloadOverlayLeft,
                                   binding.downloadOverlayRight)
                }
            })
        }
        binding.downloadSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is an index into downloadSteps, so the bar's max must stay in step with
                // that list's size.
                binding.downloadsCount.text = NumberFormatter.formatDownloadCount(AppConstants.downloadSteps[progress])
                filter.minDownloads = AppConstants.downloadSteps[progress]
                resizeOverlays(binding.downloadSbContainer,
                               binding.downloadSeekBar,
                               binding.downloadOverlayLeft,
                               binding.downloadOverlayRight)
            }
        })
        // Set after the listener so a changed progress goes through onProgressChanged. A
        // minDownloads not found in downloadSteps gives index -1, which the bar clamps to its
        // lowest step.
        binding.downloadSeekBar.progress = AppConstants.downloadSteps.indexOf(filter.minDownloads)
        // Also set directly, because the listener does not fire when the progress is already at
        // the target index.
        binding.downloadsCount.text = NumberFormatter.formatDownloadCount(filter.minDownloads)

        val ratingSbContainer = binding.ratingSbContainer
        if (ViewCompat.isLaidOut(ratingSbContainer) && !ratingSbContainer.isLayoutRequested) {
            resizeOverlays(binding.ratingSbContainer,
                           binding.ratingSeekBar,
                           binding.ratingOverlayLeft,
                           binding.ratingOverlayRight)
        } else {
            ratingSbContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    resizeOverlays(binding.ratingSbContainer,
                                   binding.ratingSeekBar,
                                   binding.ratingOverlayLeft,
                                   binding.ratingOverlayRight)
                }
            })
        }
        // Each progress step is a tenth of a star, starting at a 3.5 rating
        binding.ratingSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // For example, progress 3 gives 3 / 10.0 + 3.5 = 3.8.
                binding.ratingCount.text = NumberFormatter.formatRating(progress / 10.0 + 3.5)
                filter.minRating = progress / 10.0 + 3.5
                resizeOverlays(binding.ratingSbContainer,
                               binding.ratingSeekBar,
                               binding.ratingOverlayLeft,
                               binding.ratingOverlayRight)
            }
        })
        // Inverse of the mapping above. toInt truncates, so a rating between steps lands on the
        // lower step; the small addend keeps a rating on a step, such as 3.8, from landing below it.
        binding.ratingSeekBar.progress = ((filter.minRating - 3.5) * 10.0 + 1e-6).toInt()
        // Shows filter.minRating as stored, even when it lies between steps.
        binding.ratingCount.text = NumberFormatter.formatRating(filter.minRating)

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that getDimension
        // returns.
        binding.cpAds.setTextSize(0, context.resources.getDimension(R.dimen.chip_text_size))
        binding.cpIap.setTextSize(0, context.resources.getDimension(R.dimen.chip_text_size))
        // A checked chip means those apps are shown. Each chip therefore starts as the inverse of
        // its hide flag, and the listeners below store the inverse back.
        binding.cpIap.isChecked = !filter.hideAppsWithIap
        binding.cpAds.isChecked = !filter.hideAppsWithAds
        binding.cpIap.setOnCheckedChangeListener(HideIapListener(filter))
        binding.cpAds.setOnCheckedChangeListener(HideAdsListener(filter))
    }
}
