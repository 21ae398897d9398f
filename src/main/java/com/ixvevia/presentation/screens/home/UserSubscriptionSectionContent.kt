/*
 * Renders UserSubscriptionSection from one HomeUiState snapshot, passing through the profile and
 * subscription fields. It wires two callbacks: login navigates to the login route, and the menu
 * launches OpenDrawerAction in the stored scope.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ixvevia.navigation.Screens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserSubscriptionSectionContent(
    private val uiState: HomeUiState,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: HomeViewModel
) {
    @Composable
    fun Content() {
        // Each callback is remembered and keyed on the objects it captures, so recomposition keeps
        // the same lambda until navController, scope or drawerState changes.
        UserSubscriptionSection(
            nickname = uiState.nickname,
            avatar = uiState.avatar,
            unionId = uiState.unionId,
            subscribed = uiState.subscribed,
            expired = uiState.expired,
            expirationTime = uiState.expirationTime,
            onLoginClick = remember(navController) {
                {
                    navController.navigate(Screens.Login.route)
                }
            },
            onMenuClick = remember(scope, drawerState) {
                {
                    // A launch is needed because the click callback is not suspending, while
                    // opening the drawer is.
                    scope.launch(block = OpenDrawerAction(drawerState))
                }
            },
            viewModel = viewModel
        )
    }
}
