package com.ralvitia.deepradio

import kotlin.comparisons.compareValues

/**
 * Orders pairs by their Int score ascending; the first element is ignored.
 */
class SuggestionComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(
        o: Pair<T, Int>,
        o1: Pair<T, Int>,
    ): Int = compareValues(o.second.toInt(), o1.second.toInt())
}
