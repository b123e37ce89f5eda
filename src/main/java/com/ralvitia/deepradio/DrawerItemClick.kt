/*
 * Reacts to a drawer item tapped by its label: the drawer always starts closing, then an exact
 * label match either sets the shared flag or calls a function with the context.
 */
package com.ralvitia.deepradio

import android.content.Context
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawerItemClick(
    private val scope: CoroutineScope,
    private val context: Context,
    private val scaffoldState: ScaffoldState,
    private val state: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(item: String) {
        // The launch returns at once, so the label check below runs without waiting for the drawer
        // to finish closing.
        scope.launch {
            scaffoldState.drawerState.close()
        }
        when (item) {
            "О приложении" -> state.value = true
            "Предложения" -> {}
            "Политика конфиденциальности" -> OpenPrivacyPolicy(context)
            "Добавить станцию" -> OpenAddStationActivity(context)
        }

    }
}
