/*
 * Dismiss callback for the about dialog: calling it sets aboutVisible to false through
 * setAboutVisible.
 */
package com.ralvitia.deepradio

import androidx.compose.runtime.MutableState

internal class AboutDialogDismiss(private val aboutVisible: MutableState<Boolean>) : Function0<Unit> {
    operator override fun invoke() {
        setAboutVisible(aboutVisible, false)
    }
}
