/*
 * Orders pairs by their Int second value alone, so (x, 2) precedes (y, 5).
 */
package com.ralvitia.deepradio

import kotlin.comparisons.compareValues

class SuggestionComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(
        a: Pair<T, Int>,
        b: Pair<T, Int>,
    ): Int = compareValues(a.second, b.second)
}
