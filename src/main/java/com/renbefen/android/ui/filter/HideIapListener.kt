/*
 * Stores the inverse of a compound button's checked state, so a checked chip clears
 * hideAppsWithIap and an unchecked one sets it.
 */
package com.renbefen.android.ui.filter

import android.widget.CompoundButton
import com.renbefen.android.data.objects.FilterValues

internal class HideIapListener(private val values: FilterValues) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        values.hideAppsWithIap = !isChecked
    }
}
