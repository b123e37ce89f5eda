/*
 * Text-change callback that stores each new station URL in stationUrl via setStationUrl.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

internal class StationUrlChange(private val stationUrl: MutableState<String>) : Function1<String, Unit> {
    operator override fun invoke(it: String) {
        setStationUrl(stationUrl, it)
    }
}
