/*
 * Wires the home screen's start and stop toggle to its actions. Starting logs an analytics event,
 * sets a local loading flag and forces a user sync. The sync result then picks one of four paths:
 * an error snackbar, a login prompt, a subscribe prompt or the permission check. Stopping shows a
 * confirmation snackbar first.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ServiceToggleContent(
    uiState: HomeUiState,
    context: Context,
    viewModel: HomeViewModel,
    scope: CoroutineScope,
    navController: NavHostController,
    snackBarHostState: SnackbarHostState,
) {

    var loading by remember { mutableStateOf(false) }

    val onStart: () -> Unit = remember(context, viewModel, scope, navController) {
        {
            // 友盟打点：点击开启
            MobclickAgent.onEventObject(context, "click_start", mapOf("key" to "default"))

            loading = true
            // force = true asks for a fresh sync. The callback receives a nullable error and a
            // nullable user. Loading is cleared before branching, so the toggle leaves its loading
            // state whatever the outcome.
            viewModel.syncUser(force = true) { e, user ->
                loading = false
                // Branch order matters. An error with no user goes to the error snackbar, and no
                // user without an error goes to login. For example, an error with a subscribed
                // user still reaches the permission check.
                when {
                    // 本地也没有用户 → 报错
                    e != null && user == null -> scope.launch {
                        ShowErrorSnackbarAction(snackBarHostState)(this)
                    }
                    // 本地也没有用户 → 跳转登录
                    user == null -> scope.launch {
                        LoginSnackbarPrompt(snackBarHostState, navController)(this)
                    }
                    // 有用户但没订阅 → 弹窗
                    !user.subscribed -> scope.launch {
                        SubscribeSnackbarPrompt(snackBarHostState, viewModel, navController)(this)
                    }
                    // 有用户且订阅 → 启动
                    user.subscribed -> scope.launch {
                        CheckPermissionsAction(context, scope, viewModel, snackBarHostState, navController)(this)
                    }
                }
            }
        }
    }
    val onStop: () -> Unit = remember(viewModel) {
        {
            // This runs in viewModelScope rather than the passed scope, so the coroutine awaiting
            // the confirmation is tied to the view model's lifetime, not to this composition.
            viewModel.viewModelScope.launch {
                showConfirmStopSnackbar(snackBarHostState, viewModel)
            }
        }
    }

    RuleServiceToggle(
        enabled = uiState.isServiceEnabled,
        loading = loading,
        onStart = onStart,
        onStop = onStop,
        unionId = uiState.unionId,
        hasEverClickedStart = uiState.hasEverClickedStart,
        viewModel = viewModel
    )
}
