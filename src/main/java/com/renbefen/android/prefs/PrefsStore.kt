/*
 * Wraps one private SharedPreferences file in typed get and put calls, which AppSettings builds
 * on. Each put opens its own editor and calls apply(), which updates the in-memory values at once
 * and writes to disk in the background. Doubles are kept as long bits and lists of longs as
 * comma-joined strings, so they must be read back through the matching helpers here.
 */
package com.renbefen.android.prefs

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * Typed access to the app's private shared preferences.
 */
class PrefsStore(context: Context) {
    /**
     * The file name and mode are fixed, so every PrefsStore instance in the process reads and
     * writes the same file.
     */
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences("tmpfreeprefs", Context.MODE_PRIVATE)

    fun getString(prefKey: String, defaultValue: String?): String? {
        return sharedPrefs.getString(prefKey, defaultValue)
    }

    fun putString(prefKey: String, value: String?) {
        sharedPrefs.edit().putString(prefKey, value).apply()
    }

    fun getBoolean(prefKey: String, defaultValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(prefKey, defaultValue)
    }

    fun putBoolean(prefKey: String, value: Boolean) {
        sharedPrefs.edit().putBoolean(prefKey, value).apply()
    }

    fun getInt(prefKey: String, defaultValue: Int): Int {
        return sharedPrefs.getInt(prefKey, defaultValue)
    }

    fun putInt(prefKey: String, value: Int) {
        sharedPrefs.edit().putInt(prefKey, value).apply()
    }

    fun getLong(prefKey: String, defaultValue: Long): Long {
        return sharedPrefs.getLong(prefKey, defaultValue)
    }

    fun putLong(prefKey: String, value: Long) {
        sharedPrefs.edit().putLong(prefKey, value).apply()
    }

    // Doubles are stored as their raw long bits
    fun putDouble(prefKey: String, value: Double) {
        sharedPrefs.edit().putLong(prefKey, java.lang.Double.doubleToRawLongBits(value)).apply()
    }

    fun getDouble(prefKey: String, defaultValue: Double): Double {
        // The default is converted to bits as well, so a key that is not set returns defaultValue
        // unchanged.
        return java.lang.Double.longBitsToDouble(sharedPrefs.getLong(prefKey, java.lang.Double.doubleToLongBits(defaultValue)))
    }

    fun getLongList(prefKey: String): ArrayList<Long> {
        val result = arrayListOf<Long>()
        val storedList = getString(prefKey, null)
        // A null or empty stored string gives an empty list. The returned list is new and mutable,
        // which addPushId relies on when it inserts and removes ids.
        if (storedList != null && storedList.isNotEmpty()) {
            storedList.split(",").toTypedArray().forEach {
                result.add(java.lang.Long.valueOf(it))
            }
        }

        return result
    }

    fun putLongList(prefKey: String, value: ArrayList<Long>) {
        // An empty list is stored as an empty string, which getLongList turns back into an empty
        // list.
        putString(prefKey, TextUtils.join(",", value))
    }
}
