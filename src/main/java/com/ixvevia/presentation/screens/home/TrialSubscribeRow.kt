/*
 * Shows the free-trial row on the home screen, with a label on one side and a text button on the
 * other. The button sends a signed-out user to the login route and passes a signed-in user to the
 * view model's buyFreeTrial. Signed-in status is judged only by whether uiState.unionId is
 * non-null.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ixvevia.navigation.Screens

@Composable
internal fun ColumnScope.TrialSubscribeRow(
    uiState: HomeUiState,
    navController: NavHostController,
    viewModel: HomeViewModel
) {
    // Keying on uiState rebuilds the lambda for each new state, so it never reads a stale unionId.
    // For example, once a state with a non-null unionId arrives, the next click calls buyFreeTrial
    // instead of opening login.
    val onClick: () -> Unit = remember(uiState, navController, viewModel) {
        {
            if (uiState.unionId == null) {
                navController.navigate(Screens.Login.route)
            } else {
                viewModel.buyFreeTrial()
            }
        }
    }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "新用户3天免费试用",
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
        TextButton(
            onClick = onClick
        ) {
            Text(
                text = "立即免费试用",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            // A fixed 4dp gap separates the button text from the arrow icon.
            Box(Modifier.width(4.dp))
            Icon(
                modifier = Modifier.size(14.dp),
                imageVector = Icons.Filled.ArrowForwardIos,
                contentDescription = "android",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
