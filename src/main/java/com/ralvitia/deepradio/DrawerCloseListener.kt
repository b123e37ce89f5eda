package com.ralvitia.deepradio

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * A [DrawerLayout.DrawerListener] that executes a specific [action] when the drawer is fully closed.
 */
class DrawerCloseListener(
    private val action: () -> Unit,
    private val activity: MainActivity,
) : DrawerLayout.DrawerListener {
    override fun onDrawerClosed(drawerView: View) {
        action.invoke()
        // Removing itself after the first close makes the action one-shot; a later close of the
        // drawer will not run it again.
        activity.drawerLayout.removeDrawerListener(this)
    }

    override fun onDrawerOpened(drawerView: View) {}
    override fun onDrawerSlide(
        drawerView: View,
        slideOffset: Float,
    ) {
    }

    override fun onDrawerStateChanged(newState: Int) {}
}
