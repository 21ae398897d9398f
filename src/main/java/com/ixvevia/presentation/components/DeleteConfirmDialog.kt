/*
 * Asks the user to confirm a deletion. The confirm button calls onConfirm, while the cancel button
 * and any dismiss request, such as back or an outside tap, call onDismiss. Neither callback hides
 * the dialog, so the caller must stop showing it.
 */
package com.ixvevia.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun DeleteConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("确认")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        },
        title = {
            Text("确定删除？")
        }
    )
}
