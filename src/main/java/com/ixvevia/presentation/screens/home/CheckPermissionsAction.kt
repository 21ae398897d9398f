/*
 * Checks the required permissions once and, if all are granted, starts the view model's service.
 * If any are missing, it shows a prompt that leads to the permissions screen. The class is itself
 * a suspend function of a CoroutineScope, so callers can hand it to launch as a block.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.ixvevia.presentation.screens.permissions.checkPermissions
import com.ixvevia.presentation.screens.permissions.RequiredPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class CheckPermissionsAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel,
    private val snackBarHostState: SnackbarHostState,
    private val navController: NavHostController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // 检查权限
        // first() takes a single snapshot. Permissions granted later are not seen until this
        // action runs again.
        val unGrantedPermissions = checkPermissions(context, RequiredPermissions).first()

        // The missing names are joined with commas, so permissions named A and B become "A,B" in
        // the prompt text.
        if (unGrantedPermissions.isNotEmpty()) {
            // 权限不足,显示提示并跳转到权限页面
            val unGrantedNames = unGrantedPermissions.joinToString(",") { it.name }
            // The prompt suspends until the user acts, so it runs in its own coroutine on the
            // stored scope and invoke returns without waiting for it.
            scope.launch(block = PermissionSnackbarPrompt(snackBarHostState, unGrantedNames, navController))
        } else {
            // 权限已满足,启动服务

            viewModel.startService()

        }
    }
}
