package com.ralvitia.deepradio

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddStationButton(private val addStationVisible: MutableState<Boolean>, private val stationName: MutableState<String>, private val stationUrl: MutableState<String>) {

    /**
     * Pressing the button adds the typed station with the custom icon, as MainActivity's dialog
     * does, then hides the dialog by setting addStationVisible to false.
     */
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                MediaManager.addCustomStation(RadioStation(stationName.value, stationUrl.value, R.drawable.custom, "", "", false, MediaManager.stations.size))
                setAddStationVisible(addStationVisible, false)
            }
        ) {
            ComposableSingletonsAddStationScreenKt.addButtonLabel()
        }
    }
}
