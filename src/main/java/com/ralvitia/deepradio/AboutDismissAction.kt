/*
 * Sets the shared Boolean state to false whenever this action is invoked.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

class AboutDismissAction(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = false
    }
}
