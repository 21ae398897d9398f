/*
 * Shows a snackbar that names the ungranted permissions, with an authorize action and a dismiss
 * button, and goes to the permissions route when the action is tapped. CheckPermissionsAction
 * builds it with the comma-joined names and launches it in its scope.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavHostController
import com.ixvevia.navigation.Screens
import kotlinx.coroutines.CoroutineScope

class PermissionSnackbarPrompt(
    private val snackBarHostState: SnackbarHostState,
    private val unGrantedNames: String,
    private val navController: NavHostController
) : suspend (CoroutineScope) -> Unit {
    /**
     * The names are inserted as given, so "A,B" starts the message with "A,B"; the call waits with
     * no timeout.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // 显示提示并等待用户操作
        val result = snackBarHostState.showSnackbar(
            message = "${unGrantedNames} 是必须的权限，请前往授权",
            actionLabel = "去授权",
            withDismissAction = true,
            duration = SnackbarDuration.Indefinite
        )
        when (result) {
            SnackbarResult.ActionPerformed -> {
                // 处理"去授权"点击
                navController.navigate(Screens.Permissions.route)
            }

            // Nothing re-checks permissions after a dismiss until CheckPermissionsAction runs
            // again.
            SnackbarResult.Dismissed -> {
                // Snackbar 被关闭
            }
        }

    }
}
