/*
 * Opens the navigation drawer as a launchable block; open() suspends until the drawer's opening
 * animation ends.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class OpenDrawerAction(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        drawerState.open()
    }

}
