package com.renbefen.android.utils

object NumberSequences {

    fun getStepIndices(start: Int, step: Int, limit: Int): List<Int> {
        val startIndex = start - 1
        // A limit below startIndex yields nothing; a limit equal to it yields just [startIndex].
        if (limit == 0 || limit < startIndex) {
            return emptyList()
        }

        val numbers: ArrayList<Int> = ArrayList()

        // We start from the offset
        numbers.add(startIndex)

        // Every step after the start index is included up to the limit
        // i.e. start 11 and step 10: (10,20,30,40,...)
        for (i in (startIndex + 1)..limit) {
            // Distance from the start index
            val number = i - startIndex
            // Step must be nonzero, since % 0 throws. Start 11, step 10, limit 35 gives [10, 20,
            // 30].
            if (number != 0 && number % step == 0) {
                numbers.add(i)
            }
        }
        return numbers
    }

    fun getMultipleIndices(start: Int, step: Int, limit: Int): List<Int> {
        if (limit == 0) {
            return emptyList()
        }

        val offset = Math.min(start, step)
        val numbers: ArrayList<Int> = ArrayList()
        for (i in 0..limit) {
            // Add initial range value to the calculation
            val number = i + offset
            // Start 5, step 3, limit 12: offset is 3, so (i + 3) % 5 == 0 gives i = 2, 7, 12.
            if (number != 0 && number % start == 0) {
                numbers.add(i)
            }
        }
        return numbers
    }
}
