/*
 * Callback that hides the add-station dialog by passing false for addStationVisible to
 * setAddStationVisible.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

internal class AddStationDialogDismiss(private val addStationVisible: MutableState<Boolean>) : Function0<Unit> {
    operator override fun invoke() {
        setAddStationVisible(addStationVisible, false)
    }
}
