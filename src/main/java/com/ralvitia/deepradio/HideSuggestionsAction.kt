/*
 * Clears the shared Boolean state, setting it to false, each time it is invoked.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

class HideSuggestionsAction(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = false
    }
}
