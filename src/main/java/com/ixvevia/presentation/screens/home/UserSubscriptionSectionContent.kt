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
        val nickname = uiState.nickname
        val avatar = uiState.avatar
        val unionId = uiState.unionId
        val subscribed = uiState.subscribed
        val expired = uiState.expired
        val expirationTime = uiState.expirationTime
        // Both callbacks are remembered against their keys, so the lambdas keep the same identity
        // across recompositions unless the controller, scope or drawer state changes.
        UserSubscriptionSection(
            nickname = nickname,
            avatar = avatar,
            unionId = unionId,
            subscribed = subscribed,
            expired = expired,
            expirationTime = expirationTime,
            onLoginClick = remember(navController) {
                {
                    navController.navigate(Screens.Login.route)
                }
            },
            onMenuClick = remember(scope, drawerState) {
                {
                    scope.launch(block = OpenDrawerAction(drawerState))
                }
            },
            viewModel = viewModel
        )
    }
}
