package com.ralvitia.deepradio

/** Checks for updates on start. */
private suspend fun checkForUpdatesOnStart(manager: UpdateManager) {
    // Suspends until the update check finishes.
    manager.checkForUpdates()
}
