/*
 * Reads the active network's capabilities and the default proxy from ConnectivityManager and, when
 * either shows a VPN or a proxy, shows a warning dialog that can open the system VPN settings.
 */
package com.ralvitia.deepradio

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import com.ralvitia.deepradio.databinding.DialogLocationSettingsBinding

/**
 * Warns that stations may not play while the active network is a VPN or a proxy is set.
 */
class VpnChecker(private val activity: Activity) {

    suspend fun checkVpnAndProxyConnection() {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // With no active network the capabilities are null, and the == true comparison counts that
        // as no VPN.
        val isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        // A non-null default proxy is enough to warn, even when no VPN transport is present.
        if (isVpn || connectivityManager.defaultProxy != null) {
            showVpnWarning()
        }
    }

    private fun showVpnWarning() {
        // The location-settings dialog layout serves only as a custom title; just its title text
        // is replaced.
        val binding = DialogLocationSettingsBinding.inflate(activity.layoutInflater)
        binding.dialogTitle.text = "Обнаружен VPN или прокси"
        AlertDialog.Builder(activity)
            .setCustomTitle(binding.root)
            .setMessage("Через VPN или прокси некоторые станции могут не воспроизводиться. Отключите их, если станция не играет.")
            .setPositiveButton("Настройки VPN") { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
            }
            .setNegativeButton("Закрыть", null)
            .show()
    }
}
