/*
 * Shows an alert summary block from AlertViewModel state. When the state holds any alerts, it
 * draws a header row with the total count, linking to the full alerts screen. Below that is a card
 * with the first alert in the list. Inside the card, AlertCardContent can add a comment invitation
 * for that same alert. Its two buttons either navigate to the comment route with the alert's
 * details or hand the alert to the view model to close the hint.
 */
package com.ixvevia.presentation.screens.alerts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixvevia.navigation.CommentRoute
import com.ixvevia.navigation.Screens

@Composable
fun AlertSection(
    modifier: Modifier = Modifier, model: AlertViewModel = hiltViewModel(),
    navController: NavController
) {
    val uiState = model.uiState
    // This guard is what keeps AlertCardContent safe: that function reads alerts[0]
    // unconditionally, so an empty list would throw if it were called. On an empty list the whole
    // section renders nothing, header included.
    if (uiState.alerts.isEmpty() == false) {
        Row(Modifier.fillMaxWidth(),Arrangement.SpaceBetween, Alignment.CenterVertically){
            Text("提醒记录", style = MaterialTheme.typography.headlineMedium)
            TextButton(onClick = { navController.navigate(Screens.Alerts.route)  }) {
                // The number shown comes from uiState.alertsCount, not from the size of the alerts
                // list, so the two may differ.
                Text("查看所有记录(${uiState.alertsCount})")
            }
        }
        Column (verticalArrangement = Arrangement.spacedBy(4.dp)){
            Card(colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        ) {
                AlertCardContent(uiState,model, controller = navController)
            }
        }
    }
}

/**
 * 卡片内容：最新一条提醒，以及尚未关闭的评价提示
 */
@Composable
fun AlertCardContent(uiState: UiState, model: AlertViewModel, controller: NavController) {
    // Precondition: alerts must be non-empty, which only the caller's isEmpty check ensures.
    val alert = uiState.alerts[0]
    ListItem(
        headlineContent = { AlertHeadline(alert) },
        leadingContent = { Icon(Icons.Default.Notifications, contentDescription = null) },
        colors = ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    )
    // The hint row is shown or hidden purely by uiState.showCommentHint, so it stays visible until
    // that flag reads false.
    if (uiState.showCommentHint) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text("邀请您对本次服务进行评价", style = MaterialTheme.typography.bodyMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The comment route receives the alert's id, ruleName and alertTime, so that
                // screen refers to the same alert shown above.
                TextButton(onClick = { controller.navigate(CommentRoute(alert.id, alert.ruleName, alert.alertTime)) }) {
                    Text("去评价")
                }
                // Closing passes the displayed alert itself to the view model.
                IconButton(onClick = { model.closeCommentHint(alert) }) {
                    Icon(Icons.Default.Close, contentDescription = "关闭")
                }
            }
        }
    }
}
