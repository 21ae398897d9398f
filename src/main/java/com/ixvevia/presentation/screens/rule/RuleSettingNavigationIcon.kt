/*
 * A class whose invoke operator is composable, so an instance built with the nav controller is
 * called like a function inside the top bar.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowLeft

// Navigation icon of the top app bar: goes back one destination.
internal class RuleSettingNavigationIcon(
    private val navController: NavController
) {
    @Composable
    operator fun invoke() {
        // The Boolean returned by navigateUp is not checked.
        IconButton(
            onClick = { navController.navigateUp() }
        ) {
            // The second argument is the content description read by accessibility services.
            Icon(TablerIcons.ArrowLeft, "返回")
        }
    }
}
