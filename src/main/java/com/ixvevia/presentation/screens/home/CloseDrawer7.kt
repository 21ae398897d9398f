package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation finishes, so launch it in a coroutine.
 */
private suspend fun closeDrawer7(drawerState: DrawerState) {
    drawerState.close()
}
