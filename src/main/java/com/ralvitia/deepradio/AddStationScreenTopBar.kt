/*
 * Builds the add-station screen's top bar with three buttons: back calls onBack, menu opens the
 * scaffold drawer, and add shows the add-station dialog by setting addStationVisible to true.
 */
package com.ralvitia.deepradio

import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddStationScreenTopBar(private val onBack: () -> Unit, private val changedFlags: Int, private val addStationVisible: MutableState<Boolean>, private val scope: CoroutineScope, private val scaffoldState: ScaffoldState) {

    @Composable
    operator fun invoke() {
        TopAppBar(
            title = ComposableSingletonsAddStationScreenKt.title,
            navigationIcon = {
                IconButton(onClick = onBack) {
                    ComposableSingletonsAddStationScreenKt.backIcon()
                }
            },
            actions = {
                IconButton(onClick = {
                    scope.launch {
                        // open suspends until the drawer animation ends, so it must run in a
                        // coroutine started from scope rather than directly in the click handler.
                        scaffoldState.drawerState.open()
                    }
                }) {
                    ComposableSingletonsAddStationScreenKt.menuIcon()
                }

                IconButton(onClick = { setAddStationVisible(addStationVisible, true) }) {
                    ComposableSingletonsAddStationScreenKt.addIcon()
                }
            }
        )
    }
}
