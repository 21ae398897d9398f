package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Call this from a coroutine, because close() waits for the animation to end.
 */
private suspend fun closeDrawer8(drawerState: DrawerState) {
    drawerState.close()
}
