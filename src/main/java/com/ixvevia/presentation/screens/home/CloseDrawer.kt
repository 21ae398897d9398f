/*
 * Suspending helpers that close a Material3 drawer. drawerAction is the only member callable
 * outside this file, and it delegates to closeDrawer with its receiver.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation ends, so call it from a coroutine.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * The extension form lets a caller write drawerState.drawerAction() inside a launched coroutine.
 * It suspends for as long as closeDrawer does.
 */
internal suspend fun DrawerState.drawerAction() = closeDrawer(this)

/**
 * Suspends until the drawer finishes closing, so run it inside a coroutine.
 */
private suspend fun closeDrawer3(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Call from a coroutine, because close() suspends until the animation completes.
 */
private suspend fun closeDrawer4(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer settles closed, so it needs a coroutine scope.
 */
private suspend fun closeDrawer5(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Only callable from a coroutine, because close() suspends through the close animation.
 */
private suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the close animation finishes, so launch it in a coroutine.
 */
private suspend fun closeDrawer7(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Call this from a coroutine, because close() waits for the animation to end.
 */
private suspend fun closeDrawer8(drawerState: DrawerState) {
    drawerState.close()
}
