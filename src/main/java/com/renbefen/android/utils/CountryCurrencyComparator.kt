/*
 * Uses String.compareTo, so the order follows UTF-16 code units: it is case-sensitive, puts
 * capitals first and ignores locale.
 */
package com.renbefen.android.utils

import com.renbefen.android.ui.settings.currency.CountryCurrencyAdapter.CountryCurrencyItem

/**
 * Orders the country picker's rows by country name.
 */
class CountryCurrencyComparator : Comparator<CountryCurrencyItem> {
    override fun compare(o1: CountryCurrencyItem, o2: CountryCurrencyItem) = o1.countryName.compareTo(o2.countryName)
}
