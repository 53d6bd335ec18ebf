/*
 * Renders a mixed list of app rows, app groupings, native ads and a loading row in a RecyclerView,
 * and turns taps, menu picks, swipes and scrolling into calls on the public callback properties.
 * Callers hand a complete new list to submitList, which diffs it against the held list by id and
 * by equality and then reports the changes. The view holders read that same held list by adapter
 * position when they are clicked. The constructor attaches a swipe helper and a scroll listener at
 * once, so the RecyclerView must already have a LinearLayoutManager when the adapter is built.
 * Swipes also drive one shared background view, which is moved under the swiped row and faded in
 * and out together with its two direction hints.
 */
package com.renbefen.android.ui.applist

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renbefen.android.R
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.utils.NumberFormatter
import com.renbefen.android.utils.QuickFilters
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.ViewUtils
import com.renbefen.android.utils.getContext
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.button.MaterialButton

import app.ui.binding.ListitemAppBinding
import app.ui.binding.ListitemAppGroupingBinding
import app.ui.binding.LoadingItemBinding
import app.ui.binding.NativeAdItemBinding
import app.ui.binding.SwipeBackgroundBinding

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The adapter drawing the app list, including groupings, native ads and the loading item.
 * @param recyclerView The [RecyclerView] on which to attach the adapter
 * @param swipeBackgroundView The background view that is shown behind a list item while it is swiped
 */
class AppListAdapter(
        private val recyclerView: RecyclerView,
        private val swipeBackgroundView: SwipeBackgroundBinding,
        private val glide: RequestManager,
        private val adDisplayMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list. submitList replaces its contents in place, so every holder's position lookup
     * sees the current items.
     */
    private val itemList: MutableList<AppListItem> = mutableListOf()
    /**
     * Returns the backing list itself, not a copy. Edits made through it are not reported to the
     * RecyclerView unless the caller notifies the adapter.
     */
    val items: MutableList<AppListItem> get() = itemList
    /**
     * Each callback defaults to a no-op, so the adapter works before any listener is set.
     */
    var onItemClick: (item: AppListItem) -> Unit = {}
    var onItemMenuClick: (item: AppListItem, actionItemId: Int) -> Unit = { _, _ -> }
    var onScrollTopChanged: (Boolean) -> Unit = { }
    var onLoadMore: () -> Unit = { }
    /**
     * Only receives rows that carry a TmpFreeApp. A swiped row without one raises no callback.
     */
    var onSwipeDismiss: (item: TmpFreeApp) -> Unit = { }
    /**
     * Receives the grouping's app together with the adapter position it was clicked at.
     */
    var onGroupingClick: (item: TmpFreeApp, position: Int) -> Unit = { _: TmpFreeApp, _: Int -> }

    /**
     * Only app rows and groupings can be swiped. Ads and the loading row get no swipe flags, and
     * every swipe drawing callback returns early for them.
     */
    private fun isSwipeable(holder: RecyclerView.ViewHolder): Boolean =
            holder is AppViewHolder || holder is GroupingViewHolder

    /**
     * Both helpers register on recyclerView during construction, so it must already be set up with
     * its layout manager.
     */
    init {
        attachSwipeCallback()
        attachScrollListener()
    }

    private fun attachScrollListener() {
        // The cast throws if the layout manager is not a LinearLayoutManager. It is captured once,
        // so a layout manager set later is not seen.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Passes true once the first fully visible position is above 0. Both 0 and -1 (no
                // item fully visible) give false. It is called on every scroll event, not only
                // when the value flips.
                onScrollTopChanged(layoutManager.findFirstCompletelyVisibleItemPosition() > 0)

                // Example: 50 items with last visible position 47 gives 50 <= 50, so onLoadMore
                // runs. It runs again on each scroll event while this holds, so it can be called
                // many times in a row.
                if (layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 3) {
                    onLoadMore()
                }
            }
        })
    }

    private fun attachSwipeCallback() {
        // The directions passed here are superseded by getMovementFlags below. Dragging is
        // disabled by the 0.
        val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {
            private var hintShown = false

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // START and END follow the layout direction, so swiping works both ways in
                // right-to-left layouts too.
                val swipeFlags = if (isSwipeable(viewHolder)) ItemTouchHelper.START or ItemTouchHelper.END else 0
                return makeMovementFlags(0, swipeFlags)
            }

            // Returning false means rows are never reordered by dragging.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (!isSwipeable(viewHolder)) return

                // With more than one item, both hint icons fade out immediately and the background
                // follows after 300 ms. With a single item, only the background fades.
                if (itemCount > 1) {
                    swipeBackgroundView.root.animate().alpha(0f).setDuration(200).setStartDelay(300).start()
                    swipeBackgroundView.ivDismissHintRight.animate().alpha(0f).setDuration(200).setStartDelay(0).start()
                    swipeBackgroundView.ivDismissHintLeft.animate().alpha(0f).setDuration(200).setStartDelay(0).start()
                } else {
                    swipeBackgroundView.root.animate().alpha(0f).setDuration(200).setStartDelay(300).start()
                }
                // Resetting lets the next swipe fade the background in again.
                hintShown = false

                // The adapter does not remove the row itself. It only hands the item's app to
                // onSwipeDismiss.
                items[viewHolder.adapterPosition].tmpFreeApp?.let { onSwipeDismiss(it) }
            }

            override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                if (!isSwipeable(viewHolder)) return

                // The hint reaches full opacity once the row has moved half its width.
                val maxWidth = viewHolder.itemView.width / 2f

                // Before layout the width is 0, which would make the ratio below infinite or NaN.
                if (maxWidth == 0f) return

                // Example: an 800 px row gives maxWidth 400. A dX of -200 gives 100/400*200 = 50
                // percent. Any offset past 400 px is capped at 100.
                val percent = min(100f / maxWidth * abs(dX), 100f).roundToInt()

                // draw the swiped item at its current offset
                ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive)

                // move hint view background according to actually swiped view position
                val layoutParams = swipeBackgroundView.root.layoutParams as FrameLayout.LayoutParams
                // Follows the row's current y, so the background stays under the swiped row even
                // when it is not at the top of the list.
                layoutParams.topMargin = viewHolder.itemView.y.toInt()
                swipeBackgroundView.root.layoutParams = layoutParams

                // hintShown makes the fade-in start once per swipe instead of on every frame.
                if (!hintShown && isCurrentlyActive) {
                    // start animation of swipe hints background view when list item starts to be swiped
                    swipeBackgroundView.root.animate().alpha(1f).setDuration(50).setStartDelay(10).start()
                    hintShown = true
                }

                // After release without a swipe, the helper animates the row back to dX 0, and
                // this branch then hides the background.
                if (!isCurrentlyActive && dX == 0f) {
                    // hide swipe hints background when user releases swiped list item without action
                    swipeBackgroundView.root.alpha = 0f
                    hintShown = false
                }

                // fade in the hint icon of the swipe direction
                if (dX > 0) {
                    // A positive dX (swiping right) lights the left hint and clears the right one.
                    // dX 0 takes the else branch with both hints at alpha 0.
                    swipeBackgroundView.ivDismissHintLeft.alpha = percent / 100f
                    swipeBackgroundView.ivDismissHintRight.alpha = 0f
                } else {
                    swipeBackgroundView.ivDismissHintRight.alpha = percent / 100f
                    swipeBackgroundView.ivDismissHintLeft.alpha = 0f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (!isSwipeable(viewHolder)) return

                // Resets the row's swipe offset so a recycled view does not keep it.
                ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.itemView)
            }
        }

        // The helper keeps this callback, including its hintShown state, for the lifetime of the
        // RecyclerView.
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = itemList.size
    override fun getItemId(position: Int): Long = itemList[position].id
    /**
     * This type selects both the holder created in onCreateViewHolder and the branch used in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = itemList[position].type

    /**
     * newList must not be this adapter's own items list, because clearing itemList would empty it
     * as well.
     */
    fun submitList(newList: List<AppListItem>) {
        // ItemDiffCallback receives the live itemList, so the diff has to be computed before the
        // list is cleared. Done the other way round, the old list would look empty.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(itemList, newList))
        itemList.clear()
        itemList.addAll(newList)
        // Changes are dispatched only after the swap, so the bind calls they trigger read the new
        // contents.
        diffResult.dispatchUpdatesTo(this)
    }

    // view types: 0 = app, 1 = app grouping, 2 = native ad, anything else = loading item
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row is filled only when its type's payload is non-null: tmpFreeApp for types 0 and 1,
        // nativeAd for type 2. The loading row needs no binding.
        when (getItemViewType(position)) {
            0 -> itemList[position].tmpFreeApp?.let { (holder as AppViewHolder).bind(it) }
            1 -> itemList[position].tmpFreeApp?.let { (holder as GroupingViewHolder).bind(it) }
            2 -> itemList[position].nativeAd?.let { (holder as NativeAdViewHolder).bind(it) }
        }
    }

    /**
     * Any type other than 0, 1 or 2 becomes a loading row. The holder classes here must match the
     * casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> AppViewHolder(ListitemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        1 -> GroupingViewHolder(ListitemAppGroupingBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        2 -> NativeAdViewHolder(NativeAdItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        else -> LoadingViewHolder(LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class LoadingViewHolder(binding: LoadingItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The progress bar is tinted once per holder, at creation.
            ViewUtils.tintProgressBar(binding.progressBar.context, binding.progressBar, R.color.colorAccent)
        }
    }

    /**
     * Shows one grouping row with a title, developer, meta text and up to four icons, plus a menu
     * button.
     */
    inner class GroupingViewHolder(private val binding: ListitemAppGroupingBinding)
        : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { onGroupClicked() }
            binding.btnMenu.setOnClickListener {
                // A new popup menu is built on every tap.
                val menu = PopupMenu(ViewUtils.wrapWithTheme(getContext(), R.style.PopupMenuStyle), binding.btnMenu)
                menu.menuInflater.inflate(R.menu.item_app_grouping, menu.menu)
                menu.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }
                menu.show()
            }
        }

        private fun onGroupClicked() {
            // -1 is the position reported while a row is being removed or waits for layout.
            // Returning early avoids indexing items with it.
            if (adapterPosition == -1) {
                return
            }
            // Reports the position read at click time along with the app.
            items[adapterPosition].tmpFreeApp?.let { onGroupingClick(it, adapterPosition) }
        }

        private fun onMenuItemSelected(item: MenuItem): Boolean {
            if (adapterPosition == -1) {
                return false
            }
            // Hands the whole list item and the chosen menu id to the shared menu callback.
            onItemMenuClick(items[adapterPosition], item.itemId)
            return true
        }

        fun bind(app: TmpFreeApp) {
            binding.tvTitle.text = app.name
            binding.tvDevname.text = app.developerName
            binding.tvMeta.text = app.ageText

            // One pixel size, read from the dimension resource, serves all four icons.
            val iconSize = getContext().resources.getDimension(R.dimen.app_grouping_icon).toInt()
            // Example: two URLs load icons 1 and 2 and clear icons 3 and 4. A null list clears all
            // four, so a recycled row shows no earlier images.
            listOf(binding.ivIcon1, binding.ivIcon2, binding.ivIcon3, binding.ivIcon4).forEachIndexed { index: Int, view: ImageView ->
                app.iconUrls?.getOrNull(index)?.let { url ->
                    glide
                            .load(AppUtils.buildIconUrl(url, iconSize))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(view)
                } ?: view.setImageBitmap(null)
            }
        }
    }

    inner class AppViewHolder(private val binding: ListitemAppBinding)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the running highlight so that rebinding can stop it.
         */
        private var animator: ObjectAnimator? = null

        init {
            // The strike-through flag is set once at creation, and each bind only changes the
            // text.
            binding.tvRegularprice.paintFlags = binding.tvRegularprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            binding.root.setOnClickListener {
                onRowClicked()
            }

            binding.btnMenu.setOnClickListener {
                // The position is read once so the menu setup and the lookup below use the same
                // item.
                val position = adapterPosition
                if (position == -1) {
                    return@setOnClickListener
                }

                val menu = PopupMenu(ViewUtils.wrapWithTheme(getContext(), R.style.PopupMenuStyle), binding.btnMenu)
                menu.menuInflater.inflate(R.menu.item_app, menu.menu)
                // The quick-filter entry becomes visible only when quickFilterType is non-zero and
                // QuickFilters returns an option for it. Otherwise it keeps the visibility defined
                // in the menu resource.
                items[position].tmpFreeApp?.let { app ->
                    if (app.quickFilterType != 0) {
                        QuickFilters.optionForCategory(app.quickFilterType)?.let { option ->
                            menu.menu
                                    .findItem(R.id.action_quick_filter)
                                    .apply {
                                        isVisible = true
                                        title = getContext().getString(R.string.quick_filter_option_menu_template,
                                                getContext().getString(option.itemNameResId))
                                    }
                        }
                    }
                }

                menu.setOnMenuItemClickListener { item ->
                    onMenuItemSelected(item)
                }
                menu.show()
            }
        }

        /**
         * end() jumps to the final animated value, which is colorFrom, the normal background. If
         * the animator is not running, the reference is kept.
         */
        private fun cancelHighlight() {
            animator?.apply {
                if (isRunning) {
                    end()
                    animator = null
                }
            }
        }

        private fun onRowClicked() {
            if (adapterPosition == -1) {
                return
            }
            onItemClick(items[adapterPosition])
        }

        private fun onMenuItemSelected(item: MenuItem): Boolean {
            if (adapterPosition == -1) {
                return false
            }
            onItemMenuClick(items[adapterPosition], item.itemId)
            return true
        }

        /**
         * Every view is set on each bind, so nothing from a recycled row's earlier item stays on
         * screen.
         */
        fun bind(tmpFreeApp: TmpFreeApp) {
            tmpFreeApp.iconUrl?.let { url ->
                val iconSize = getContext().resources.getDimension(R.dimen.app_icon).toInt()
                glide
                        .load(AppUtils.buildIconUrl(url, iconSize))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.ivIcon)
            } ?: binding.ivIcon.setImageDrawable(null)

            // INVISIBLE keeps the tag's space, so the row layout does not shift between hot and
            // normal apps.
            if (tmpFreeApp.isHot) {
                binding.ivTagicon.setImageResource(R.drawable.tag_hot_vector)
                binding.ivTagicon.visibility = View.VISIBLE
            } else {
                binding.ivTagicon.visibility = View.INVISIBLE
            }

            binding.tvTitle.text = tmpFreeApp.name
            binding.tvDevname.text = tmpFreeApp.developerName
            binding.tvRating.text = NumberFormatter.formatRating(tmpFreeApp.rating)
            binding.tvDownloads.text = NumberFormatter.formatDownloadCount(tmpFreeApp.downloads)
            binding.tvRegularprice.text = NumberFormatter.formatPrice(getContext(), tmpFreeApp.regularPrice, tmpFreeApp.currency)

            // Builds the age text, then a separator and the in-app-purchase string if
            // hasInAppPurchases is set, then a separator and the ads string if hasAds is set.
            val meta = with(StringBuilder()) {
                append(tmpFreeApp.ageText)
                if (tmpFreeApp.hasInAppPurchases) {
                    append("  •  ")
                    append(getContext().getString(R.string.paid2free_iap))
                }
                if (tmpFreeApp.hasAds) {
                    append("  •  ")
                    append(getContext().getString(R.string.paid2free_ads))
                }
                this.toString()
            }

            binding.tvMeta.text = meta

            // Stops a highlight left over from the item this recycled view showed before.
            cancelHighlight()

        }

        /**
         * Fades the row from the normal background to the highlight colour and back over 1500 ms,
         * after a 150 ms delay. ArgbEvaluator blends each colour channel, whereas plain int
         * interpolation would step through unrelated colours.
         */
        fun highlight() {
            val colorFrom = ContextCompat.getColor(getContext(), R.color.background)
            val colorTo = ContextCompat.getColor(getContext(), R.color.listitem_highlight_background)
            ObjectAnimator.ofInt(binding.root, "backgroundColor", colorFrom, colorTo, colorFrom)
                    .apply {
                        setEvaluator(ArgbEvaluator())
                        duration = 1500
                        startDelay = 150
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                        animator = this
                    }
        }

    }

    /**
     * The asset views are registered with the ad view once per holder. Each bind then only fills
     * them and attaches the ad.
     */
    inner class NativeAdViewHolder(private val binding: NativeAdItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.adView.apply {
                headlineView = binding.headlineView
                bodyView = binding.bodyView
                callToActionView = binding.callToActionButton
                iconView = binding.iconView
                advertiserView = binding.advertiserView
                starRatingView = binding.ratingView
                priceView = binding.priceView
            }
        }

        fun bind(nativeAd: UnifiedNativeAd) {
            // Without an icon the view becomes INVISIBLE, so the row keeps its layout.
            if (nativeAd.icon == null) {
                binding.adView.iconView.visibility = View.INVISIBLE
            } else {
                glide
                        .load(nativeAd.icon.uri)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.adView.iconView as ImageView)
                binding.adView.iconView.visibility = View.VISIBLE
            }

            // There are three layouts. With an advertiser name, the body gets 3 lines and rating
            // and price are hidden. With none, the rating path below is tried. Otherwise the body
            // gets 4 lines and the optional views are hidden.
            if (nativeAd.advertiser != null && nativeAd.advertiser.isNotBlank()) {
                binding.adView.advertiserView.visibility = View.VISIBLE
                (binding.adView.advertiserView as TextView).text = nativeAd.advertiser
                (binding.adView.bodyView as TextView).maxLines = 3
                resetOptionalViews()
            } else {
                binding.adView.advertiserView.visibility = View.GONE

                // adDisplayMode 0 never shows a rating. Any other mode shows a positive rating,
                // and mode 2 additionally shows a non-blank price.
                if (adDisplayMode != 0 && nativeAd.starRating != null && nativeAd.starRating > 0) {
                    (binding.adView.bodyView as TextView).maxLines = 3
                    binding.appDataLayout.visibility = View.VISIBLE
                    (binding.adView.starRatingView as TextView).text = NumberFormatter.formatRating(nativeAd.starRating.toDouble())
                    binding.adView.starRatingView.visibility = View.VISIBLE

                    if (adDisplayMode == 2 && nativeAd.price != null && nativeAd.price.isNotBlank()) {
                        (binding.adView.priceView as TextView).text = nativeAd.price
                        binding.adView.priceView.visibility = View.VISIBLE
                    } else {
                        (binding.adView.priceView as TextView).text = ""
                        binding.adView.priceView.visibility = View.GONE
                    }
                } else {
                    (binding.adView.bodyView as TextView).maxLines = 4
                    // Every branch sets each optional view explicitly, so a recycled holder never
                    // keeps an earlier ad's rating or price.
                    resetOptionalViews()
                }
            }

            // Populate the views with the ad assets.
            (binding.adView.headlineView as TextView).text = nativeAd.headline
            (binding.adView.bodyView as TextView).text = nativeAd.body
            (binding.adView.callToActionView as MaterialButton).text = nativeAd.callToAction
            // The ad is attached last, after all asset texts are filled.
            binding.adView.setNativeAd(nativeAd)
        }

        /**
         * Hides the app data block and clears the rating and price texts, so they show nothing
         * until they are set again.
         */
        private fun resetOptionalViews() {
            binding.appDataLayout.visibility = View.GONE
            (binding.adView.starRatingView as TextView).text = ""
            binding.adView.starRatingView.visibility = View.GONE
            (binding.adView.priceView as TextView).text = ""
            binding.adView.priceView.visibility = View.GONE
        }
    }

    /**
     * Rows count as the same item when their ids match. They count as unchanged when AppListItem's
     * equals reports them equal, and a mismatch triggers a rebind.
     */
    private inner class ItemDiffCallback(private val oldItems: List<AppListItem>,
                                         private val newItems: List<AppListItem>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition].id == newItems[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
