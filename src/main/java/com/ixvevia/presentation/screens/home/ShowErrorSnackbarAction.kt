/*
 * Shows a service error snackbar with a dismiss button; since no action label is given, the
 * default duration is short and the call then returns.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ShowErrorSnackbarAction(private val snackBarHostState: SnackbarHostState) : suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // 服务异常提示
        snackBarHostState.showSnackbar("服务异常，请稍后重试", withDismissAction = true)
    }

}
