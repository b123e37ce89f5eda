/*
 * Composable content that draws an OK button; clicking it sets the shared Boolean state to false,
 * so readers of that state recompose.
 */
package com.ralvitia.deepradio

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SuggestionsButtonContent(private val state: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(onClick = { state.value = false }) { Text("OK") }
    }
}
