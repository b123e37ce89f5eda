/*
 * Handles a drawer menu selection by first starting to close the drawer and then acting on the
 * item label, which opens the suggestions screen, the privacy policy or the about dialog; a label
 * that matches no branch only closes the drawer.
 */
package com.ralvitia.deepradio

import android.content.Context
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddStationMenuItemClick(private val scope: CoroutineScope, private val context: Context, private val scaffoldState: ScaffoldState, private val aboutVisible: MutableState<Boolean>) : Function1<String, Unit> {
    operator override fun invoke(item: String) {
        // launch returns at once, so the label is handled while the suspending close is still
        // running.
        scope.launch {
            scaffoldState.drawerState.close()
        }
        when (item) {
            "Предложения" -> OpenSuggestionsActivity(context)
            "Политика конфиденциальности" -> OpenPrivacyPolicy(context)
            "Добавить станцию" -> {}
            "О приложении" -> setAboutVisible(aboutVisible, true)
        }
    }
}
