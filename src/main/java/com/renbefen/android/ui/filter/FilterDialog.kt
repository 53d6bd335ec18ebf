/*
 * Shows a bottom sheet with four filter pages in a ViewPager (basic values, categories, keyword
 * blacklist, developer blacklist) and an add button that appears only on the two blacklist pages.
 * The target fragment must implement Callbacks; the view model's dismiss event closes the sheet
 * and tells that fragment when the filter changed. The close button, outside taps and the back key
 * all go through collapseOrDismiss, which collapses the sheet to zero peek height first and
 * dismisses on the next press. Collapsing to zero peek or hiding calls the view model's
 * onSheetClosed. Window insets pad the sheet sideways and, on Q and later, keep system gestures
 * off the tab strip edges.
 */
package com.renbefen.android.ui.filter

import android.animation.Animator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.BottomsheetFilterBinding
import com.renbefen.android.R
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.createAddDeveloperDialog
import com.renbefen.android.utils.createAddKeywordDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject

class FilterDialog : BottomSheetDialogFragment() {
    private lateinit var binding: BottomsheetFilterBinding
    private lateinit var callbacks: Callbacks
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * True while a finger is down on the drag handle; the sheet callback uses it to undo drags
     * that did not start on the handle.
     */
    private var touching = false
    /**
     * Extra height from the arguments, added to the ViewPager height and passed to the three list
     * pages.
     */
    private var bottomInset = 0

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily through the injected factory, so injection in onAttach must happen before
     * anything reads viewModel.
     */
    private val viewModel: FilterViewModel by viewModels { viewModelFactory }

    interface Callbacks {
        fun onFilterDialogDismissed(changed: Boolean)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before any lifecycle
        // step can touch viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        try {
            // Only a ClassCastException is rethrown, with a message naming the context.
            callbacks = targetFragment as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Fragment Callbacks!")
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as 0, so the ViewPager then gets only its base height.
            bottomInset = it.getInt(EXTRA_BOTTOM_INSET)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomsheetFilterBinding.inflate(inflater, container, false)

        binding.viewpager.layoutParams = binding.viewpager.layoutParams.also {
            // With a bottomInset of 48, the ViewPager is 48 pixels taller than the
            // filter_viewpager_height dimension.
            it.height = resources.getDimensionPixelSize(R.dimen.filter_viewpager_height) + bottomInset
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeDismissal()
        setupClickListeners()
        setupViewPager()
        setupWindowInsets()
    }

    override fun onResume() {
        super.onResume()
        // On each resume the sheet is set to expanded with zero peek height.
        configureBottomSheet()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen always dismisses the sheet; state loss is allowed because onStop can
        // come after state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyNavigationBarStyling()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener {
            collapseOrDismiss()
        }

        @Suppress("ClickableViewAccessibility")
        binding.dragHandle.setOnTouchListener { _, event ->
            when (event.action) {
                // Down, up and cancel return true so the handle keeps getting the gesture; every
                // other action returns false and is not consumed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
                MotionEvent.ACTION_DOWN -> touching = true
                else -> return@setOnTouchListener false
            }
            true
        }
    }

    private fun observeDismissal() {
        viewModel.getDismissEvent().observe(viewLifecycleOwner, { filterChanged: Boolean ->
            dismissDialog(filterChanged)
        })
    }

    private fun setupViewPager() {
        binding.tabs.setupWithViewPager(binding.viewpager)
        binding.viewpager.adapter = FilterPagerAdapter()
        binding.viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions 2 and 3 are the keyword and developer pages; pages 0 and 1 fade the
                // button out.
                val show = position >= 2

                /* animate fab entry and exit */
                binding.fabAdd.animate()
                    .alpha(if (show) 1f else 0f)
                    .setDuration(200)
                    .setStartDelay(50)
                    .setListener(object : AnimationListener {
                        override fun onAnimationStart(animator: Animator) {
                            // VISIBLE is set at the start so the fade-in can be seen, and GONE
                            // only at the end so the fade-out finishes first.
                            if (show) binding.fabAdd.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            if (!show) binding.fabAdd.visibility = View.GONE
                        }
                    })
                    .start()

                /* change text on fab */
                if (position == 2) {
                    // Only positions 2 and 3 change the text; on other pages the button keeps its
                    // last text while fading out.
                    binding.fabAdd.setText(R.string.filter_add_keyword)
                } else if (position == 3) {
                    binding.fabAdd.setText(R.string.filter_add_developer)
                }
            }
        })

        /** Create the FAB clickListener */
        binding.fabAdd.setOnClickListener {
            if (binding.viewpager.currentItem == 2) {
                // Limits are 25 keywords and 50 developers; at or above the limit a toast shows
                // instead of the input dialog.
                if (viewModel.getKeywordBlacklist().size >= 25) {
                    Toast.makeText(
                        context,
                        getString(R.string.toast_keyword_limit_reached),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // An empty prefill opens a blank input dialog.
                    showKeywordInput("")
                }
            } else if (binding.viewpager.currentItem == 3) {
                if (viewModel.getDeveloperBlacklist().size >= 50) {
                    Toast.makeText(
                        context,
                        getString(R.string.toast_dev_blacklist_limit_reached_premium),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showDeveloperInput("")
                }
            }
        }
    }

    private fun setupWindowInsets() {
        // Only left and right padding come from the insets; top and bottom padding are kept. The
        // insets are returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.setPadding(
                insets.systemWindowInsetLeft,
                binding.root.paddingTop,
                insets.systemWindowInsetRight,
                binding.root.paddingBottom
            )
            // System gesture insets exist only from Q.
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                updateTabGestureExclusion(
                    insets.systemGestureInsets.left,
                    insets.systemGestureInsets.right
                )
            }
            insets
        }
    }

    /**Show a dialog to add a developer name to developer blacklist*/
    private fun showDeveloperInput(prefillDeveloperName: String) {
        // This context builds the dialog; the callback instead reads the fragment's current
        // context, since the fragment may be detached by then.
        val context = requireContext()
        createAddDeveloperDialog(context, prefillDeveloperName) { _, input ->
            /*assure fragment has not been detached*/
            if (activity == null) return@createAddDeveloperDialog
            //trim text in dialog
            val developerName = input.toString().trim { it <= ' ' }
            // Valid names are 3 to 50 characters after trimming. For "  ab " the trimmed "ab" has
            // length 2, so a toast shows and the dialog reopens prefilled with "ab" for editing.
            if (developerName.length < 3) { /*alert dev name to short*/
                Toast.makeText(
                    this@FilterDialog.context,
                    getString(R.string.toast_dev_name_too_short, 3),
                    Toast.LENGTH_SHORT
                ).show()
                /*reopen dialog*/
                showDeveloperInput(developerName)
            } else if (developerName.length > 50) { /*alert dev name too long*/
                Toast.makeText(
                    this@FilterDialog.context,
                    getString(R.string.toast_developer_name_too_long),
                    Toast.LENGTH_SHORT
                ).show()
                /*reopen dialog*/
                showDeveloperInput(developerName)
            } else {
                // Duplicate check is an exact, case-sensitive match on devName; a duplicate is
                // silently ignored.
                val devNames = HashSet<String?>()
                for (developer in viewModel.getDeveloperBlacklist()) {
                    devNames.add(developer.devName)
                }
                if (!devNames.contains(developerName)) {
                    // The page is found by the id set in the adapter; if the ViewPager has not
                    // created that page, the lookup gives null and nothing is added.
                    val developersFilter = binding.viewpager.findViewById<DevelopersFilterView>(R.id.view_filter_page_developers)
                    developersFilter?.addDeveloper(developerName)
                }
            }
        }.show()
    }

    /**Show a dialog to add a keyword to keyword blacklist*/
    private fun showKeywordInput(prefillKeyword: String) {
        val context = requireContext()
        createAddKeywordDialog(context, prefillKeyword) { _, input ->
            /*assure fragment has not been detached*/
            if (activity == null) return@createAddKeywordDialog
            //get keyword and trim text
            val keyword = input.toString().trim { it <= ' ' }
            // Valid keywords are 3 to 20 characters after trimming; too short or too long reopens
            // the dialog with the trimmed text.
            if (keyword.length < 3) {
                Toast.makeText(
                    this@FilterDialog.context,
                    getString(R.string.toast_keyword_too_short, 3),
                    Toast.LENGTH_SHORT
                ).show()
                showKeywordInput(keyword)
            } else if (keyword.length > 20) {
                Toast.makeText(
                    this@FilterDialog.context,
                    getString(R.string.toast_keyword_too_long),
                    Toast.LENGTH_SHORT
                ).show()
                showKeywordInput(keyword)
            } else if (!viewModel.getKeywordBlacklist().contains(keyword.uppercase(Locale.ENGLISH))) {
                val keywordsFilter = binding.viewpager.findViewById<KeywordFilterView>(R.id.view_filter_page_keywords)
                // The view receives the keyword in the casing typed.
                keywordsFilter?.addKeyword(keyword)
                // The uppercase form is added to the view model list even when the page view was
                // not found.
                viewModel.getKeywordBlacklist().add(keyword.uppercase(Locale.ENGLISH))
            }
        }.show()
    }

    private fun collapseOrDismiss() {
        // Copied to a local so the null check smart-casts.
        val behavior = bottomSheetBehavior
        if (behavior == null) {
            dismiss()
        } else {
            // From collapsed or settling the sheet is dismissed; from any other state, such as
            // expanded, it first collapses to zero peek, which the sheet callback treats as
            // closed.
            val dismissStates = listOf(BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.STATE_SETTLING)
            if (behavior.state in dismissStates) {
                dismiss()
            } else {
                behavior.peekHeight = 0
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun dismissDialog(filterChanged: Boolean) {
        // The target is told only when the filter changed; dismiss always runs.
        if (filterChanged) callbacks.onFilterDialogDismissed(filterChanged)
        dismiss() /*dismiss the dialog*/
    }

    private fun configureBottomSheet() {
        // The parent of the root view is the sheet container whose behavior is controlled here.
        bottomSheetBehavior = BottomSheetBehavior.from((binding.root.parent as View))
        bottomSheetBehavior?.apply {
            peekHeight = 0
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Turning off cancel makes outside taps and the back key go only through the handlers
        // below, not the dialog's default cancel.
        requireDialog().setCanceledOnTouchOutside(false)
        requireDialog().setCancelable(false)
        ((binding.root.parent.parent) as View).findViewById<View>(R.id.touch_outside)
            .setOnClickListener { collapseOrDismiss() }
        //make back button collapse or dismiss dialog
        requireDialog().setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on ACTION_UP handles each back press once; the down event returns
                // false.
                if (event.action == KeyEvent.ACTION_UP) {
                    collapseOrDismiss()
                    return@setOnKeyListener true
                }
            }
            false
        }
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // Hidden, or collapsed with zero peek height as set by collapseOrDismiss, counts
                // as the sheet being closed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || (newState == BottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior!!.peekHeight == 0)) {
                    viewModel.onSheetClosed()
                }
                // A drag that did not begin on the drag handle is snapped back to expanded, so
                // only the handle can move the sheet.
                if (!touching && newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(view: View, v: Float) {}
        })
    }

    private fun applyNavigationBarStyling() {
        val context = requireContext()
        if (AppUtils.isGestureNavBar(context)) {
            // Three parents up from the fragment view; the safe cast gives null if that parent is
            // not a View, and then nothing is changed.
            val container = requireView().parent.parent.parent as? View
            if (container != null) {
                container.fitsSystemWindows = false
                // With gesture navigation the container lays out behind the navigation bar.
                container.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        }
        // navigationBarDividerColor needs P, so the colors are set only there and only for button
        // navigation.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            if (!AppUtils.isGestureNavigationEnabled(context)) {
                dialog?.window?.apply {
                    navigationBarColor = ContextCompat.getColor(requireContext(),
                        R.color.navigation_bar)
                    navigationBarDividerColor = ContextCompat.getColor(requireContext(),
                        R.color.navigation_bar_divider)
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private fun updateTabGestureExclusion(leftInset: Int, rightInset: Int) {
        // Runtime guard matching the annotation, since systemGestureExclusionRects exists only
        // from Q.
        if (SDK_INT < Build.VERSION_CODES.Q) return

        with(binding.tabs) {
            // If the tabs are already laid out their size is known now; otherwise the work waits
            // for the next layout.
            if (isLaidOut && !isLayoutRequested) {
                // The check passes when there is no first child or it is wider than the tabs.
                // Example: tabs 1080 wide, child 1400 wide, insets 40 each give rects 0 to 40 and
                // 1040 to 1080.
                if (getChildAt(0)?.let { firstChild -> firstChild.width > width } != false) {
                    val left = Rect(0, 0, leftInset, height)
                    val right = Rect(width - rightInset, 0, width, height)
                    systemGestureExclusionRects = listOf(left, right)
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                    ) {
                        // Removed first so the listener runs for a single layout pass.
                        view.removeOnLayoutChangeListener(this)
                        if (binding.tabs.getChildAt(0)?.let { firstChild -> firstChild.width > binding.tabs.width } != false) {
                            val leftRect = Rect(0, 0, leftInset, binding.tabs.height)
                            val rightRect = Rect(binding.tabs.width - rightInset, 0, binding.tabs.width, binding.tabs.height)
                            binding.tabs.systemGestureExclusionRects = listOf(leftRect, rightRect)
                        }
                    }
                })
            }
        }
    }

    /** A [PagerAdapter] that returns the corresponding view for each filter tab */
    inner class FilterPagerAdapter : PagerAdapter() {
        /**
         * Position 0 is basic values, 1 categories, 2 keywords, and any other position developers;
         * the keyword and developer pages get ids so the input dialogs can find them.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val view = when (position) {
                0 -> BasicFilterView(requireContext(), viewModel.getFilterValues())
                1 -> CategoriesFilterView(requireContext(), viewModel.getSelectedCategories(), bottomInset)
                2 -> KeywordFilterView(requireContext(), viewModel.getKeywordBlacklist(), bottomInset)
                    .also { it.id = R.id.view_filter_page_keywords }
                else -> DevelopersFilterView(requireContext(), viewModel.getDeveloperBlacklist(), bottomInset)
                    .also { it.id = R.id.view_filter_page_developers }
            }
            collection.addView(view)
            return view
        }

        /**
         * Fixed at four pages, matching the positions handled in instantiateItem.
         */
        override fun getCount() : Int = 4

        /**
         * The page object returned by instantiateItem is the view itself, so identity comparison
         * suffices.
         */
        override fun isViewFromObject(view: View, obj: Any) : Boolean = view === obj

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The title resource is looked up by name, filter_tab_0 through filter_tab_3.
            return getString(AppUtils.getStringResourceId(context,
                "filter_tab_$position"))
        }
    }

    /**
     * Default empty repeat and cancel methods let the fab listener override only start and end.
     */
    interface AnimationListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
    }

    companion object {
        private const val EXTRA_BOTTOM_INSET = "bottom_inset"

        /**
         * Creates the dialog with the given bottom inset
         */
        fun newInstance(bottomInset: Int) = FilterDialog().apply {
            // Stored in the arguments so the value survives fragment recreation; onCreate reads it
            // back.
            arguments = bundleOf(EXTRA_BOTTOM_INSET to bottomInset)
        }
    }
}
