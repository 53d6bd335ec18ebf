/*
 * Turns prices, download counts and ratings into display strings through NumberFormat instances
 * shared by one object. For prices, getPriceFormatter builds a currency formatter for a country
 * code on its first request, reshapes many of them with a fixed pattern and explicit separators,
 * and keeps it in formatterCache, so later calls reuse the same mutable instance. Counts and
 * ratings use two lazily created default-locale formatters, so the locale in effect at their first
 * use stays fixed after that.
 */
package com.renbefen.android.utils

import android.content.Context
import com.renbefen.android.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

object NumberFormatter {
    /**
     * Created on the first formatDownloadCount call with the default locale's grouping and
     * separators, so 1234567 becomes 1,234,567 under an English locale; later changes to the
     * default locale do not reach it.
     */
    private val numberFormat by lazy { NumberFormat.getNumberInstance() }
    /**
     * The #.0 pattern always prints exactly one fraction digit and sets no minimum integer digits,
     * so 4.56 becomes 4.6 and 0.5 becomes .5; the separator comes from the default locale at first
     * use.
     */
    private val ratingFormat by lazy { DecimalFormat("#.0") }
    /**
     * Maps a country code, after the dollar rewrite in getPriceFormatter, to its built currency
     * formatter; entries are never removed.
     */
    private val formatterCache = HashMap<String, NumberFormat>()

    /**
     * Only an exact zero, which includes -0.0, shows the localized free text; any other value,
     * negative ones included, goes through the country's currency formatter.
     */
    fun formatPrice(context: Context, price: Double, countryId: String): String =
        if (price == 0.0) context.getString(R.string.price_free) else getPriceFormatter(countryId).format(price)

    /**
     * Returns the cached formatter for countryId and builds it first on a miss. Euro codes get
     * German currency formatting, four dollar codes are stored under us, the codes in the when
     * block get a custom pattern, and any other code keeps the platform's English currency format
     * for that country.
     */
    private fun getPriceFormatter(countryId: String): NumberFormat {
        // This is a var because dollar codes are rewritten to us before the formatter is stored
        // and read.
        var countryCode = countryId
        if (!formatterCache.containsKey(countryCode)) {
            // Each code in this list gets the same German currency output, so 1234.5 prints as
            // 1.234,50 € with the euro sign after the amount.
            val euroCountryCodes = listOf("at", "de", "fr", "it", "nl", "es", "be", "gr")
            val dollarCountryCodes = listOf("mx", "hk", "ar", "sg") // Those are currently using locale "en-US"
            val formatter = if (euroCountryCodes.contains(countryCode)) {
                NumberFormat.getCurrencyInstance(Locale("de", "de"))
            } else {
                // Rewriting the code here means the Locale below, the when lookup and the cache
                // key all use us, so mx, hk, ar and sg print 1234.5 as $1,234.50, the same as
                // en-US.
                if (dollarCountryCodes.contains(countryCode)) {
                    countryCode = "us" // cached and formatted as "us"
                }
                // Each when branch below casts this instance to DecimalFormat and replaces its
                // pattern, and a code without a branch returns the instance unchanged. Symbols
                // built with DecimalFormatSymbols() take their remaining symbols from the default
                // locale.
                val currencyFormat =
                    NumberFormat.getCurrencyInstance(Locale("en", countryCode))
                // In patterns such as ###,## the comma is the grouping mark and there is no
                // decimal point, so those branches set two minimum fraction digits and a grouping
                // size of 3 afterwards to get two decimals and thousands grouping; the symbols set
                // last then decide which characters appear.
                when (countryCode) {
                    "ru" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###,## ₽")
                        currencyFormat.minimumIntegerDigits = 1
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3

                        // With these symbols 1234.5 prints as 1 234,50 ₽.
                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "ch" -> {
                        (currencyFormat as DecimalFormat).applyPattern("Fr'.' ###.##")
                        // The quotes make the dot after Fr a literal, so with the symbols below
                        // 1234.5 prints as Fr. 1,234.50.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        // A pattern without a comma turns grouping off, so it has to be switched
                        // back on here.
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "cl" -> {
                        (currencyFormat as DecimalFormat).applyPattern("\$###")
                        // In the pattern $ is a plain prefix character, not the currency sign, and
                        // no fraction digits are printed, so with dot grouping 1234 prints as
                        // $1.234.
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 0
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "kr" -> {
                        (currencyFormat as DecimalFormat).applyPattern("₩###")
                        // Amounts are rounded to whole units, so with the default half-even
                        // rounding 1234.5 prints as ₩1,234.
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 0
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = '.'
                        symbols.groupingSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "jp" -> {
                        (currencyFormat as DecimalFormat).applyPattern("¥###")
                        // Only the grouping separator is set because no fraction digits are ever
                        // printed, so 12345 prints as ¥12,345.
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 0
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "se" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###,##\u00A0kr")
                        currencyFormat.minimumIntegerDigits = 1
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "pl" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###,## zł")
                        // This uses the same setup as ru with a zł suffix, so 1234.5 prints as 1
                        // 234,50 zł.
                        currencyFormat.minimumIntegerDigits = 1
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "in" -> {
                        (currencyFormat as DecimalFormat).applyPattern("₹ ###.##")
                        // No symbols are replaced and grouping is off, so the separators of the en
                        // locale instance stay and 1234.5 prints as ₹ 1234.50.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.isGroupingUsed = false
                    }
                    "cz" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###,## Kč")
                        // 1234.5 prints as 1 234,50 Kč.
                        currencyFormat.minimumIntegerDigits = 1
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "ro" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###.## Lei")
                        // With dot grouping and a comma decimal, 1234.5 prints as 1.234,50 Lei.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "my" -> {
                        (currencyFormat as DecimalFormat).applyPattern("RM ###.##")
                        // 1234.5 prints as RM 1,234.50.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "hu" -> {
                        (currencyFormat as DecimalFormat).applyPattern("### Ft")
                        // Grouping is off and fractions are dropped, so with half-even rounding
                        // 1234.5 prints as 1234 Ft.
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 0
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = false

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "vn" -> {
                        (currencyFormat as DecimalFormat).applyPattern("₫###")
                        // The sign goes before the amount, so 1234 prints as ₫1,234.
                        currencyFormat.isDecimalSeparatorAlwaysShown = false
                        currencyFormat.minimumFractionDigits = 0
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "br" -> {
                        (currencyFormat as DecimalFormat).applyPattern("R\$ ###,##")
                        // The backslash only escapes $ in the Kotlin string, so 1234.5 prints as
                        // R$ 1.234,50.
                        currencyFormat.minimumIntegerDigits = 1
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "tw" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###,## \$")
                        // The suffix is a literal $ after a space, so 1234.5 prints as 1.234,50 $.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true
                        currencyFormat.minimumIntegerDigits = 1

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "pt" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###.## €")
                        // Unlike the euro list above, pt keeps a dot decimal and comma grouping,
                        // so 1234.5 prints as 1,234.50 €.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "il" -> {
                        (currencyFormat as DecimalFormat).applyPattern("₪###.##")
                        // 1234.5 prints as ₪1.234,50.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "th" -> {
                        (currencyFormat as DecimalFormat).applyPattern("฿###.##")
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "ua" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###.## ₴")
                        // 1234.5 prints as 1 234,50 ₴.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ' '
                        symbols.decimalSeparator = ','
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "tr" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###.## ₺")
                        // 1234.5 prints as 1,234.50 ₺.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "ph" -> {
                        (currencyFormat as DecimalFormat).applyPattern("₱###.##")
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                    "sa" -> {
                        (currencyFormat as DecimalFormat).applyPattern("###.## ﷼")
                        // 1234.5 prints as 1,234.50 ﷼.
                        currencyFormat.isDecimalSeparatorAlwaysShown = true
                        currencyFormat.minimumFractionDigits = 2
                        currencyFormat.groupingSize = 3
                        currencyFormat.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        currencyFormat.decimalFormatSymbols = symbols
                    }
                }
                currencyFormat
            }
            // The formatter is stored under the possibly rewritten code, so a dollar code is
            // stored under us.
            formatterCache[countryCode] = formatter
        }
        // The !! holds because the key was either already present at the check or was stored just
        // above under the same countryCode.
        return formatterCache[countryCode]!!
    }

    /**
     * Uses the shared default-locale number formatter; toLong picks the integer overload, so the
     * count is printed as a whole number.
     */
    fun formatDownloadCount(value: Int) =
        getCountFormatter().format(value.toLong())

    /**
     * Always prints one fraction digit from the #.0 pattern, so 3.0 becomes 3.0 and 4.56 becomes
     * 4.6 in an English locale.
     */
    fun formatRating(value: Double) =
        getRatingFormatter().format(value)

    /**
     * Returns the one shared instance, which its first call creates.
     */
    private fun getCountFormatter(): NumberFormat =
        numberFormat

    private fun getRatingFormatter(): DecimalFormat =
        ratingFormat

}
