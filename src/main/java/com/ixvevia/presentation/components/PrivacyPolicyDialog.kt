/*
 * Consent dialog for the user agreement and privacy policy. Accept calls onAccept. The decline
 * button and any dismissal, by back press or outside tap, both call onDecline, so leaving the
 * dialog counts as declining.
 */
package com.ixvevia.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun PrivacyPolicyDialog(
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDecline,
        confirmButton = {
            TextButton(onClick = onAccept) {
                Text("同意")
            }
        },
        dismissButton = {
            TextButton(onClick = onDecline) {
                Text("不同意")
            }
        },
        title = {
            Text("用户协议与隐私政策")
        },
        text = {
            Text("请阅读并同意《用户协议》和《个人信息保护政策》后使用本应用。")
        }
    )
}
