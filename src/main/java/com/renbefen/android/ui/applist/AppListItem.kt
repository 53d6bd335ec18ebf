/*
 * Holds one list row: a type code plus an optional id, app or native ad.
 */
package com.renbefen.android.ui.applist

import com.renbefen.android.data.objects.TmpFreeApp
import com.google.android.gms.ads.formats.UnifiedNativeAd

data class AppListItem(val type: Int, val id: Long = -1L, val tmpFreeApp: TmpFreeApp? = null, val nativeAd: UnifiedNativeAd? = null)
