package com.renbefen.android.utils

import android.content.Context
import com.renbefen.android.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

/**
 * Formatters are built once and then reused, so every caller shares the same mutable DecimalFormat
 * instances.
 */
object NumberFormatter {
    /**
     * Uses default-locale grouping, e.g. 1500000 gives "1,500,000" under an English locale.
     */
    private val numberFormat by lazy { NumberFormat.getNumberInstance() }
    /**
     * Always prints one fraction digit and forces no integer digit, so 4.25 gives "4.2" (half-even
     * rounding) and 0.5 gives ".5". The separator follows the default locale.
     */
    private val ratingFormat by lazy { DecimalFormat("#.0") }
    private val formatterCache = HashMap<String, NumberFormat>()

    /**
     * Only an exact zero, -0.0 included, shows the free label; 0.001 still goes through the
     * currency formatter.
     */
    fun formatPrice(context: Context, price: Double, countryId: String): String =
        if (price == 0.0) context.getString(R.string.price_free) else getPriceFormatter2(countryId).format(price)

    private fun getPriceFormatter2(countryId: String): NumberFormat {
        var countryCode = countryId
        // The cache is keyed by the code as it stands after the rewrite below, and each euro
        // country stores its own instance.
        if (!formatterCache.containsKey(countryCode)) {
            val euroCountryCodes = listOf("at", "de", "fr", "it", "nl", "es", "be", "gr")
            val dollarCountryCodes = listOf("mx", "hk", "ar", "sg") // Those are currently using locale "en-US"
            val formatter = if (euroCountryCodes.contains(countryCode)) {
                // All listed euro countries get German number and currency layout, whatever their
                // own conventions are.
                NumberFormat.getCurrencyInstance(Locale("de", "de"))
            } else {
                if (dollarCountryCodes.contains(countryCode)) {
                    // Both the cache write and the final lookup then use "us".
                    countryCode = "us" // cached and formatted as "us"
                }
                val c =
                    NumberFormat.getCurrencyInstance(Locale("en", countryCode))
                // In every pattern below, ',' and '.' are pattern syntax for grouping and the
                // decimal point, not printed characters; the DecimalFormatSymbols set afterwards
                // decide what is printed. A pattern without '.' allows no fraction digits, and
                // setting minimumFractionDigits to 2 raises the maximum to 2 as well. groupingSize
                // = 3 overrides the size of 2 implied by "###,##".
                when (countryCode) {
                    "ru" -> {
                        (c as DecimalFormat).applyPattern("###,## ₽")
                        c.minimumIntegerDigits = 1
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        // Because the symbols are set after applyPattern, they change only the
                        // printed separators: 1234.5 gives "1 234,50 ₽". The other symbols come
                        // from a fresh default-locale DecimalFormatSymbols.
                        c.decimalFormatSymbols = symbols
                    }
                    "ch" -> {
                        (c as DecimalFormat).applyPattern("Fr'.' ###.##")
                        // The quoted dot is literal text, so 1234.5 gives "Fr. 1,234.50".
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "cl" -> {
                        (c as DecimalFormat).applyPattern("\$###")
                        // Prints whole units only, with half-even rounding: 12990.0 gives
                        // "$12.990".
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 0
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "kr" -> {
                        (c as DecimalFormat).applyPattern("₩###")
                        // 15000.0 gives "₩15,000".
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 0
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = '.'
                        symbols.groupingSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "jp" -> {
                        (c as DecimalFormat).applyPattern("¥###")
                        // Only the grouping separator is replaced. No fraction is ever printed, so
                        // the default decimal separator never shows.
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 0
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "se" -> {
                        (c as DecimalFormat).applyPattern("###,##\u00A0kr")
                        // The no-break space keeps the amount and "kr" together: 1234.5 gives
                        // "1.234,50 kr".
                        c.minimumIntegerDigits = 1
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "pl" -> {
                        (c as DecimalFormat).applyPattern("###,## zł")
                        c.minimumIntegerDigits = 1
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        c.decimalFormatSymbols = symbols
                    }
                    "in" -> {
                        (c as DecimalFormat).applyPattern("₹ ###.##")
                        // No symbols are replaced here, so the separators come from the en-IN
                        // locale. Grouping is off, so 1234.5 gives "₹ 1234.50".
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.isGroupingUsed = false
                    }
                    "cz" -> {
                        (c as DecimalFormat).applyPattern("###,## Kč")
                        c.minimumIntegerDigits = 1
                        // With two minimum fraction digits the separator is printed anyway: 1234.0
                        // gives "1 234,00 Kč".
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = ' '
                        c.decimalFormatSymbols = symbols
                    }
                    "ro" -> {
                        (c as DecimalFormat).applyPattern("###.## Lei")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "my" -> {
                        (c as DecimalFormat).applyPattern("RM ###.##")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "hu" -> {
                        (c as DecimalFormat).applyPattern("### Ft")
                        // Grouping is off, so the grouping symbol below is never printed: 1234.4
                        // gives "1234 Ft".
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 0
                        c.groupingSize = 3
                        c.isGroupingUsed = false

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "vn" -> {
                        (c as DecimalFormat).applyPattern("₫###")
                        c.isDecimalSeparatorAlwaysShown = false
                        c.minimumFractionDigits = 0
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "br" -> {
                        (c as DecimalFormat).applyPattern("R\$ ###,##")
                        // "\$" is the Kotlin escape for a literal dollar sign, so 1234.5 gives "R$
                        // 1.234,50".
                        c.minimumIntegerDigits = 1
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "tw" -> {
                        (c as DecimalFormat).applyPattern("###,## \$")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true
                        c.minimumIntegerDigits = 1

                        val symbols = DecimalFormatSymbols()
                        symbols.decimalSeparator = ','
                        symbols.groupingSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "pt" -> {
                        (c as DecimalFormat).applyPattern("###.## €")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "il" -> {
                        (c as DecimalFormat).applyPattern("₪###.##")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "th" -> {
                        (c as DecimalFormat).applyPattern("฿###.##")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "ua" -> {
                        (c as DecimalFormat).applyPattern("###.## ₴")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ' '
                        symbols.decimalSeparator = ','
                        c.decimalFormatSymbols = symbols
                    }
                    "tr" -> {
                        (c as DecimalFormat).applyPattern("###.## ₺")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "ph" -> {
                        (c as DecimalFormat).applyPattern("₱###.##")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                    "sa" -> {
                        (c as DecimalFormat).applyPattern("###.## ﷼")
                        c.isDecimalSeparatorAlwaysShown = true
                        c.minimumFractionDigits = 2
                        c.groupingSize = 3
                        c.isGroupingUsed = true

                        val symbols = DecimalFormatSymbols()
                        symbols.groupingSeparator = ','
                        symbols.decimalSeparator = '.'
                        c.decimalFormatSymbols = symbols
                    }
                }
                // A country without a case keeps its locale's own currency format.
                c
            }
            formatterCache[countryCode] = formatter
        }
        // A formatter has always been stored under this key above, so the lookup is never null.
        return formatterCache[countryCode]!!
    }

    fun formatDownloadCount(value: Int) =
        getCountFormatter().format(value.toLong())

    fun formatRating(value: Double) =
        getRatingFormatter().format(value)

    private fun getCountFormatter(): NumberFormat =
        numberFormat

    private fun getRatingFormatter(): DecimalFormat =
        ratingFormat

}
