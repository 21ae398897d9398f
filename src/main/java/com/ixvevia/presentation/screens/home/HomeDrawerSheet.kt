/*
 * Wraps the home drawer content in a Material 3 modal drawer sheet fixed at 260 dp wide. It passes
 * each of its arguments unchanged to HomeScreenDrawerContent.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun HomeDrawerSheet(
    scope: CoroutineScope,
    drawerState: DrawerState,
    viewModel: HomeViewModel,
    navController: NavHostController,
    context: Context,
    uiState: HomeUiState,
) {
    ModalDrawerSheet(modifier = Modifier.width(260.dp)) {
        // HomeScreenDrawerContent returns a function. That function is invoked right away with
        // this, the sheet's column content scope, so the drawer items are laid out inside the
        // sheet.
        HomeScreenDrawerContent(
            scope = scope,
            drawerState = drawerState,
            viewModel = viewModel,
            navController = navController,
            context = context,
            uiState = uiState,
        )(this)
    }
}
