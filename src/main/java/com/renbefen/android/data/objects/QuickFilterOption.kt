package com.renbefen.android.data.objects

import androidx.annotation.StringRes

/**
 * A quick filter: its name in the menu, the keyword it hides, and its name in analytics.
 */
class QuickFilterOption(@StringRes val itemNameResId: Int, val keyword: String, val analyticsName: String)
