/*
 * Shows a snackbar saying login and subscription are needed, with a login action and a dismiss
 * button, and goes to the login route when the action is tapped.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavHostController
import com.ixvevia.navigation.Screens
import kotlinx.coroutines.CoroutineScope

class LoginSnackbarPrompt(
    private val snackBarHostState: SnackbarHostState,
    private val navController: NavHostController
) :
    suspend (CoroutineScope) -> Unit {
    /**
     * With Indefinite duration there is no timeout, so this call and its coroutine stay suspended
     * until the user taps the action or dismisses.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // 显示提示并等待用户操作
        val result = snackBarHostState.showSnackbar(
            message = "短信汪需要登录和订阅后才能使用",
            actionLabel = "去登录",
            withDismissAction = true,
            duration = SnackbarDuration.Indefinite
        )
        when (result) {
            SnackbarResult.ActionPerformed -> {
                // 处理"去登录"点击
                navController.navigate(Screens.Login.route)
            }

            // Dismissing leaves the user on the current screen, and the prompt shows again only if
            // a caller launches it again.
            SnackbarResult.Dismissed -> {
                // Snackbar 被关闭
            }
        }
    }
}
