package com.ralvitia.deepradio

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.net.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the update address for the newest version ({"versionCode": 2, "url": "…"}) and offers the
 * update when it is newer than this app. While the dialog shows, the playback service hides its
 * notification.
 */
class UpdateManager(private val activity: Activity) {

    companion object {
        /** Where the newest version is announced; local runs and tests point it at this machine. */
        var updateUrl = "https://appmaker.example/deepradio/version.json"
    }

    suspend fun checkForUpdates() {
        // A failed request or an unreadable answer shows nothing.
        val update = withContext(Dispatchers.IO) {
            try {
                val connection = URL(updateUrl).openConnection() as HttpURLConnection
                // Each timeout is 5 s; both apply on the IO dispatcher, so a slow server delays
                // the check, never the caller's thread.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } catch (e: Exception) {
                null
            }
        } ?: return
        val installed = PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0)
        )
        // optLong gives 0 for a missing or non-numeric versionCode, so such an answer never offers
        // an update.
        if (update.optLong("versionCode") > installed) {
            // Runs after withContext returns, on the caller's dispatcher, so checkForUpdates must
            // be called from the main thread to show the dialog.
            showUpdateDialog(update.optString("url"))
        }
    }

    private fun showUpdateDialog(url: String) {
        tellService("UPDATE_DIALOG_ACTIVE")
        AlertDialog.Builder(activity)
            .setTitle("Доступно обновление")
            .setMessage("Вышла новая версия приложения. Обновить сейчас?")
            .setPositiveButton("Обновить") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
            }
            .setNegativeButton("Позже", null)
            .setOnDismissListener { tellService("UPDATE_DIALOG_INACTIVE") }
            .show()
    }

    private fun tellService(action: String) {
        activity.startService(Intent(activity, RadioPlaybackService::class.java).setAction(action))
    }
}
