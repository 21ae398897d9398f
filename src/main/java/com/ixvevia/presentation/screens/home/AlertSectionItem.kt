/*
 * Wraps AlertSection as a lazy-list item. Invoking it with a LazyItemScope renders the section and
 * hands over the stored navigation controller.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvevia.presentation.screens.alerts.AlertSection

internal class AlertSectionItem(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        AlertSection(navController = navController)
    }
}
