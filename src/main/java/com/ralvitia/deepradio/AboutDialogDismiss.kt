package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

@Suppress("NAME_SHADOWING", "FunctionName")
internal class AboutDialogDismiss(private val aboutVisible: MutableState<Boolean>) : Function0<Unit> {
    /**
     * Hides the about dialog by setting aboutVisible to false.
     */
    operator override fun invoke() {
        setAboutVisible(aboutVisible, false)
    }
}
