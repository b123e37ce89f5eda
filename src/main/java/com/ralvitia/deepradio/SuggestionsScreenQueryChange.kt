package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

/**
 * Query-change callback that forwards each new query string, together with the held state, to
 * suggestionsScreenLambda15.
 */
internal class SuggestionsScreenQueryChange(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        suggestionsScreenLambda15(state, it)
    }
}
