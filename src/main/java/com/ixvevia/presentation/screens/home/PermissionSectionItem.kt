/*
 * A lazy-list item that renders PermissionSection. The un-granted permission count comes from the
 * HomeUiState passed in at construction.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvevia.navigation.Screens

internal class PermissionSectionItem(
    private val uiState: HomeUiState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        PermissionSection(
            unGrantedCount = uiState.unGrantedPermissionsCount,
            onPermissionClick = { 
                navController.navigate(Screens.Permissions.route)
            }
        )
    }
}
