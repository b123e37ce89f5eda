/*
 * Supplies the top app bar's action row with two icon buttons. One opens the scaffold drawer
 * through the given coroutine scope. The other sets the shared Boolean state to true.
 */
package com.ralvitia.deepradio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TopAppBarActionsContent(
    private val state: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(onClick = {
            scope.launch {
                // drawerState.open suspends while the drawer animates, so it has to run inside a
                // coroutine instead of directly in the click callback.
                scaffoldState.drawerState.open()
            }
        }) { Icon(Icons.Filled.Menu, contentDescription = null) }
        IconButton(onClick = { state.value = true }) { Icon(Icons.Filled.Info, contentDescription = null) }

    }
}
