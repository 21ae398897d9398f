/*
 * A lazy-list item that frames the rules content in a full-width card tinted with the theme's
 * tertiary container colour. The state, navigation controller and view model are passed unchanged
 * to RulesCardContent, which draws everything inside the card.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

internal class RulesCardItem(
    private val uiState: HomeUiState,
    private val navController: NavHostController,
    private val viewModel: HomeViewModel,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.tertiaryContainer
            )
        ) {
            RulesCardContent(
                uiState = uiState,
                navController = navController,
                viewModel = viewModel
            )
        }
    }
}
