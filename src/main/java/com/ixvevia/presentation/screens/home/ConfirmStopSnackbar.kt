/*
 * Asks for confirmation in a snackbar before stopping the service, and calls the view model's
 * stopService only if the user presses the action button.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

internal suspend fun showConfirmStopSnackbar(
    snackBarHostState: SnackbarHostState,
    viewModel: HomeViewModel
) {
    // With Indefinite duration this call suspends until the snackbar is acted on or dismissed, so
    // the launching coroutine waits as long as the user does.
    val result = snackBarHostState.showSnackbar(
        message = "确认停止短信提醒服务吗？",
        actionLabel = "停止",
        withDismissAction = true,
        duration = SnackbarDuration.Indefinite
    )
    when (result) {
        SnackbarResult.ActionPerformed -> {
            viewModel.stopService()
        }

        // Dismissing leaves the service running.
        SnackbarResult.Dismissed -> { /* no-op */
        }
    }
}
