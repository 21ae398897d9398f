package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer finishes closing, so run it inside a coroutine.
 */
private suspend fun closeDrawer3(drawerState: DrawerState) {
    drawerState.close()
}
