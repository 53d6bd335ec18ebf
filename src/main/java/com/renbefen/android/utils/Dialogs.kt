/*
 * Builds the app's MaterialDialog instances. Each builder sets a title and buttons plus one body:
 * a custom layout, a single-choice list, an input field or a custom adapter. Each returns the
 * dialog unshown, so the caller can attach callbacks and show it. Two helpers at the top wrap the
 * library's custom-view and list-adapter extension functions as plain functions.
 */
package com.renbefen.android.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.renbefen.android.R
import com.renbefen.android.ui.main.categories.CategoryAdapter
import com.renbefen.android.ui.settings.currency.CountryCurrencyAdapter

fun getDialogCustomView(dialog: MaterialDialog): View {
    return dialog.getCustomView()
}

/**
 * Null when the dialog was built without a list.
 */
fun getDialogAdapter(dialog: MaterialDialog): RecyclerView.Adapter<*>? {
    return dialog.getListAdapter()
}

fun createAboutDialog(context: Context): MaterialDialog {
    // scrollable puts the layout inside a scroll view. No buttons are added, so the dialog closes
    // only by dismissal.
    return MaterialDialog(context).title(R.string.dialog_info_title).customView(R.layout.dialog_about, scrollable = true, noVerticalPadding = true)
}

/**
 * The layout scrolls, and the OK button closes the dialog.
 */
fun createLicensesDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_oss_copyright_title)
            .positiveButton(android.R.string.ok)
            .customView(R.layout.dialog_licenses, scrollable = true, noVerticalPadding = true)
}

/**
 * Built the same way as the licenses dialog, with a different title and layout.
 */
fun createDebugInfoDialog(context: Context): MaterialDialog {
    return MaterialDialog(context).title(R.string.dialog_debug_info)
            .positiveButton(android.R.string.ok)
            .customView(R.layout.dialog_debug_info, scrollable = true, noVerticalPadding = true)
}

/**
 * This dialog has no title and no buttons. It only shows the given message next to the layout's
 * content.
 */
fun createProgressDialog(context: Context, @StringRes messageRes: Int): MaterialDialog {
    // customView must run before getCustomView inside apply, or there is no view to search.
    return MaterialDialog(context).customView(R.layout.dialog_progress).apply {
        // The layout must contain tv_progress_text, or findViewById returns null and setText
        // fails.
        getCustomView().findViewById<TextView>(R.id.tv_progress_text).setText(messageRes)
    }
}

fun createAddDeveloperDialog(context: Context, prefillDeveloperName: String, onInput: ((MaterialDialog, CharSequence) -> Unit)?): MaterialDialog {
    // allowEmpty = false keeps the positive button disabled while the field is empty. The limit
    // here is 50 characters. onInput runs when the positive button is pressed.
    return MaterialDialog(context).title(R.string.dialog_add_developer).input(prefill = prefillDeveloperName, allowEmpty = false, maxLength = 50, callback = onInput)
            .positiveButton(android.R.string.ok)
            .negativeButton(android.R.string.cancel)
}

fun createAddKeywordDialog(context: Context, prefillKeyword: String, onInput: ((MaterialDialog, CharSequence) -> Unit)?): MaterialDialog {
    // The same rules as the developer dialog, with a 20-character limit.
    return MaterialDialog(context).title(R.string.dialog_add_keyword).input(prefill = prefillKeyword, allowEmpty = false, maxLength = 20, callback = onInput)
            .positiveButton(android.R.string.ok)
            .negativeButton(android.R.string.cancel)
}

/**
 * The analytics opt-out and the legal notice link; the caller adds the confirming button.
 */
fun createPrivacySettingsDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_privacy_title)
            .customView(R.layout.dialog_privacy_settings, scrollable = true)
            .negativeButton(android.R.string.cancel)
}

fun createThemeDialog(context: Context, themeIndex: Int, onSelected: ((dialog: MaterialDialog, index: Int, text: CharSequence) -> Unit)?): MaterialDialog {
    // themeIndex selects an entry in R.array.theme_options. onSelected receives that index and the
    // entry's text.
    return MaterialDialog(context)
            .title(R.string.dialog_theme_title)
            .listItemsSingleChoice(R.array.theme_options, initialSelection = themeIndex, selection = onSelected)
            .positiveButton(android.R.string.ok)
            .negativeButton(android.R.string.cancel)
}

fun createChangeOrderDialog(context: Context, orderByIndex: Int, onSelected: ((dialog: MaterialDialog, index: Int, text: CharSequence) -> Unit)?): MaterialDialog {
    // orderByIndex indexes R.array.dismissed_apps_order_by, the same way themeIndex does for
    // themes.
    return MaterialDialog(context)
            .title(R.string.dialog_change_order)
            .listItemsSingleChoice(R.array.dismissed_apps_order_by, initialSelection = orderByIndex, selection = onSelected)
            .negativeButton(android.R.string.cancel)
            .positiveButton(android.R.string.ok)
}

/**
 * The layout is shown without scrolling and without horizontal padding, so it must fit in the
 * dialog as it is.
 */
fun createQuickFilterInfoDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_quick_filter_title)
            .positiveButton(R.string.got_it)
            .customView(R.layout.dialog_quick_filter_info, scrollable = false, horizontalPadding = false)
}

/**
 * Because the dialog is not cancelable, back presses and outside taps do not dismiss it. No button
 * is set here, so the caller must add one or dismiss the dialog in code.
 */
fun createUpdateAvailableDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_update_available_title)
            .message(R.string.dialog_update_available_text)
            .cancelable(false)
}

/**
 * No buttons are set, so any actions must come from the custom layout.
 */
fun createRateDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_rate_title)
            .customView(R.layout.dialog_rate_this_app, scrollable = false, horizontalPadding = false)
}

/**
 * The layout scrolls, and Cancel is the only button set here.
 */
fun createRemoveAdsDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_remove_ads)
            .customView(R.layout.dialog_rewarded_video, scrollable = true, noVerticalPadding = true)
            .negativeButton(android.R.string.cancel)
}

/**
 * Rows and click handling come from the adapter. No list selection callback is registered here.
 */
fun createCurrencyDialog(context: Context, listAdapter: CountryCurrencyAdapter): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_currency_title)
            .negativeButton(android.R.string.cancel)
            .customListAdapter(listAdapter)
}

/**
 * Built the same way as the currency dialog: the category adapter supplies the rows and their
 * click handling.
 */
fun createNotificationsDialog(context: Context, listAdapter: CategoryAdapter): MaterialDialog {
    return MaterialDialog(context)
            .title(R.string.dialog_notifications_title)
            .negativeButton(android.R.string.cancel)
            .customListAdapter(listAdapter)
}
