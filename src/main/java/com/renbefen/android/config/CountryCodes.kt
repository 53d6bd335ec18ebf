/*
 * Keeps three lists of lowercase two-letter ISO 3166-1 country codes that share one order.
 */
package com.renbefen.android.config

object CountryCodes {
    val countriesExceptUs: Array<String> = arrayOf(
        "au", "at", "br", "ca", "fr", "de", "in", "it", "nl", "pl",
        "ru", "es", "se", "gb", "cz", "jp", "kr", "tw", "mx", "th",
        "hk", "my", "ar", "tr", "ua", "sg", "pt", "sa", "ph", "cl",
        "il", "ro", "gr", "vn", "be", "hu", "ch"
    )

    /**
     * The same 37 codes as countriesExceptUs in the same order, with "us" added first, for 38
     * entries.
     */
    val allCountries: Array<String> = arrayOf(
        "us", "au", "at", "br", "ca", "fr", "de", "in", "it", "nl",
        "pl", "ru", "es", "se", "gb", "cz", "jp", "kr", "tw", "mx",
        "th", "hk", "my", "ar", "tr", "ua", "sg", "pt", "sa", "ph",
        "cl", "il", "ro", "gr", "vn", "be", "hu", "ch"
    )

    /**
     * The last ten entries of both lists above, kept in the same order.
     */
    val tailCountries: Array<String> = arrayOf(
        "sa", "ph", "cl", "il", "ro", "gr", "vn", "be", "hu", "ch"
    )
}
