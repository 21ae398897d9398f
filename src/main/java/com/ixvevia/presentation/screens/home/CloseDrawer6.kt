package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Only callable from a coroutine, because close() suspends through the close animation.
 */
private suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}
