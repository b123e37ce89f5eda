package com.ralvitia.deepradio

/**
 * Checks for VPN connection and proxy connection.
 */
private suspend fun checkVpnOnStart(checker: VpnChecker) {
    // Suspends until both the VPN and proxy checks finish.
    checker.checkVpnAndProxyConnection()
}
