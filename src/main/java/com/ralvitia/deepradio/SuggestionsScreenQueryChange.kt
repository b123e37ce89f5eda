package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

/**
 * Query-change callback that forwards each new query string, together with the held state, to
 * setSuggestionText.
 */
internal class SuggestionsScreenQueryChange(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setSuggestionText(state, it)
    }
}
