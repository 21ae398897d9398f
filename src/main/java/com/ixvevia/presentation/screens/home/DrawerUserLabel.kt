/*
 * Two-line drawer label: the nickname, or a not-logged-in text when the nickname is null, above a
 * smaller subscription line.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DrawerUserLabel(uiState: HomeUiState) {
    Column {
        Text(uiState.nickname ?: "未登录")
        Text(
            when {
                uiState.subscribed -> "订阅将于${uiState.expirationTime}到期"
                uiState.expired -> "订阅已于${uiState.expirationTime}过期"
                else -> "未订阅"
            },
            style = MaterialTheme.typography.bodySmall
        )
    }
}
