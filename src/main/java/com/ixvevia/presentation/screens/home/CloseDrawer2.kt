package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation ends, so call it from a coroutine.
 */
private suspend fun closeDrawer2(drawerState: DrawerState) {
    drawerState.close()
}

internal suspend fun DrawerState.drawerAction() = closeDrawer2(this)
