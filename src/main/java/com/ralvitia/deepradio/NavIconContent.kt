package com.ralvitia.deepradio

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * The icon button only calls onClick; changedFlags is held but never read here.
 */
class NavIconContent(private val onClick: () -> Unit, private val changedFlags: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onClick) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
    }
}
