/*
 * Plain holder pairing a country's id and display name with a currency ISO code.
 */
package com.renbefen.android.data.objects;

public class CountryCurrencyItem {

    /**
     * Country display name
     */
    public String countryName;

    /**
     * Country id
     */
    public String countryId;

    /**
     * Currency ISO
     */
    public String currencyISO;

    /**
     * Arguments come as id, name, currency, not in field declaration order.
     */
    public CountryCurrencyItem(String countryId, String countryName, String currencyISO) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.currencyISO = currencyISO;
    }

}
