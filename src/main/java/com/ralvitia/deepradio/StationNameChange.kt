/*
 * Text-change callback that stores each new station name in stationName via setStationName.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

internal class StationNameChange(private val stationName: MutableState<String>) : Function1<String, Unit> {
    operator override fun invoke(it: String) {
        setStationName(stationName, it)
    }
}
