package com.ralvitia.deepradio

/**
 * Lambda wrapper for showAboutApp().
 */
class SetupDrawerAbout(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // Passed as the drawer-close action, so it runs after the drawer closes.
        activity.showAboutApp()
    }
}
