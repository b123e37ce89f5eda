/*
 * Exposes the activity's privacy-policy call as a callable () -> Unit.
 */
package com.ralvitia.deepradio

/**
 * Lambda wrapper for openPrivacyPolicy().
 */
class SetupDrawerPrivacy(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.openPrivacyPolicy()
    }
}
