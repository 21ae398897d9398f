/*
 * Asks the user to confirm logging out. The confirm button calls onConfirm and is disabled, with
 * an in-progress label, while isLoggingOut is true, so repeated taps cannot start another logout.
 * Cancel and outside taps call onDismiss.
 */
package com.ixvevia.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun LogoutConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    isLoggingOut: Boolean
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !isLoggingOut) {
                Text(if (isLoggingOut) "正在退出…" else "确认")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        },
        title = {
            Text("确定退出登录？")
        }
    )
}
