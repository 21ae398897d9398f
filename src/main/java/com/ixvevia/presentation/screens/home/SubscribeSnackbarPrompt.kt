/*
 * Shows a snackbar saying a subscription is needed. When its action is tapped, it asks the view
 * model to open the purchase page path through navToMini, passing the nav controller. Like the
 * other prompts, it keeps its coroutine suspended until the user acts or dismisses.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

class SubscribeSnackbarPrompt(
    private val snackBarHostState: SnackbarHostState,
    private val viewModel: HomeViewModel,
    private val navController: NavHostController
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // 显示提示并等待用户操作
        val result = snackBarHostState.showSnackbar(
            message = "短信汪需要订阅后才能使用",
            actionLabel = "去订阅",
            withDismissAction = true,
            duration = SnackbarDuration.Indefinite
        )
        when (result) {
            SnackbarResult.ActionPerformed -> {
                // 处理"去订阅"点击
                viewModel.navToMini("pages/buy/index", navController)
            }

            // A dismiss does nothing, so the prompt shows again only if a caller launches it
            // again.
            SnackbarResult.Dismissed -> {
                // Snackbar 被关闭
            }
        }
    }
}
