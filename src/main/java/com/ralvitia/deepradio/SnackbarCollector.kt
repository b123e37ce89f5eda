/*
 * Shows each string collected from a flow as a scaffold snackbar; showSnackbar suspends until
 * dismissal, so later values wait their turn.
 */
package com.ralvitia.deepradio

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.flow.FlowCollector

class SnackbarCollector(private val scaffoldState: ScaffoldState) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        scaffoldState.snackbarHostState.showSnackbar(message = value)
    }
}
