package com.ralvitia.deepradio

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Suppress("NAME_SHADOWING", "FunctionName")
internal class AddStationButton(private val addStationVisible: MutableState<Boolean>) {

    /**
     * Pressing the button only hides the dialog by setting addStationVisible to false; this code
     * does not save a station.
     */
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                setAddStationVisible(addStationVisible, false)
            }
        ) {
            ComposableSingletonsAddStationScreenKt.lambda_5()
        }
    }
}
