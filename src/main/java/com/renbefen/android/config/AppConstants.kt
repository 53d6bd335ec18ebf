/*
 * Holds fixed lookup tables as singleton values: step sizes, two CSV MIME types, two category ID
 * lists and an author list.
 */
package com.renbefen.android.config

object AppConstants {
    /**
     * Eight steps in ascending order, from 50 up to 100000.
     */
    val downloadSteps: IntArray = intArrayOf(50, 100, 500, 1000, 5000, 10000, 50000, 100000)
    val mimeTypes: Array<String> = arrayOf("text/csv", "text/comma-separated-values")
    /**
     * Seventeen IDs written in hex, not in numeric order.
     */
    val gameCategoryIds: LongArray = longArrayOf(
        0x6eL, 0x6fL, 0x65L, 0x76L, 0x67L, 0x75L, 0x68L, 0x74L,
        0x70L, 0x66L, 0x69L, 0x71L, 0x72L, 0x6aL, 0x73L, 0x78L,
        0x79L
    )
    /**
     * Thirty-two hex IDs in ascending order, with some values skipped.
     */
    val appCategoryIds: LongArray = longArrayOf(
        0xc9L, 0xcaL, 0xcbL, 0xccL, 0xcdL, 0xceL, 0xcfL, 0xd0L,
        0xd1L, 0xd2L, 0xd3L, 0xd4L, 0xd5L, 0xd6L, 0xd7L, 0xd8L,
        0xd9L, 0xdaL, 0xdbL, 0xdcL, 0xdeL, 0xe0L, 0xe6L, 0xe7L,
        0xe8L, 0xe9L, 0xeaL, 0xebL, 0xecL, 0xedL, 0xeeL, 0xefL
    )
    val liveWallpaperAuthors: Array<String> = arrayOf("Alex Example")
}
