/*
 * Tells the user the app is in test mode and SMS cannot be sent until the gateway is changed. The
 * single confirm button and any dismiss request both call onDismiss.
 */
package com.ixvevia.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun TestModeDialog(
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("确认")
            }
        },
        title = {
            Text("当前为测试模式")
        },
        text = {
            Text("短信无法发送，请更换短信网关后使用。")
        }
    )
}
