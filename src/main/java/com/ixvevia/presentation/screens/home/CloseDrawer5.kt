package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer settles closed, so it needs a coroutine scope.
 */
private suspend fun closeDrawer5(drawerState: DrawerState) {
    drawerState.close()
}
