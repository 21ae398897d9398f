package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Call from a coroutine, because close() suspends until the animation completes.
 */
private suspend fun closeDrawer4(drawerState: DrawerState) {
    drawerState.close()
}
