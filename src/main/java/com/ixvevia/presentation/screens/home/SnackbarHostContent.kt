/*
 * Hosts the snackbars for the shared SnackbarHostState, so prompts shown on that same state appear
 * wherever Content() is placed.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class SnackbarHostContent(
    private val snackBarHostState: SnackbarHostState
) {
    @Composable
    fun Content() {
        SnackbarHost(hostState = snackBarHostState)
    }
}
