/*
 * Checks a NotificationEntity in a fixed order and returns the code of the first failed check, or
 * 0 when every check passes, so an entity with several problems reports only the earliest one.
 */
package com.renbefen.android.utils

import android.webkit.URLUtil
import com.renbefen.android.config.CountryCodes
import com.renbefen.android.data.db.entity.NotificationEntity

object MessageValidator {
    /**
     * @return 0 for success otherwise error code
     * */
    fun validate(message: NotificationEntity): Int {
        // Required data
        if (message.name.isEmpty()) {
            return 1
        } else if (message.packageName.isEmpty()) {
            return 2
        } else if (message.devName.isEmpty()) {
            // An empty developer name returns code 2, the same code as an empty package name.
            return 2
        }
        // Data quality
        if (message.regularPrice < 0) {
            return 3
        } else if (message.categoryId <= 0) {
            return 4
        } else if (!CountryCodes.allCountries.contains(message.currency)) {
            return 5
        } else if (message.iconUrl != null && !URLUtil.isValidUrl(message.iconUrl)) {
            return 6
        }

        return 0
    }
}
