/*
 * Shows the count of ungranted permissions as plain text in the large label style. As a RowScope
 * extension, it needs a row scope receiver to be called.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.PermissionCountLabel(unGrantedPermissionCount: Int) {
    Text(
        text = unGrantedPermissionCount.toString(),
        style = MaterialTheme.typography.labelLarge,
    )
}
