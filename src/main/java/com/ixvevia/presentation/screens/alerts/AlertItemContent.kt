/*
 * Renders each rule alert as one Material 3 list row in a lazy list. AlertItemContent keeps the
 * alerts and, when invoked with a row index, builds a ListItem with a bell icon and an
 * AlertHeadline. The headline puts the rule name and a relative alert time at opposite ends of the
 * row.
 */
package com.ixvevia.presentation.screens.alerts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.presentation.components.formatRelativeTime

class AlertItemContent(private val items: List<RuleAlert>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or list access throws IndexOutOfBoundsException.
        val alert = items[index]
        ListItem(
            headlineContent = { AlertHeadline(alert) },
            leadingContent = { Icon(Icons.Default.Notifications, contentDescription = null) },
        )
    }
}

/**
 * 规则名称与提醒时间
 */
@Composable
fun AlertHeadline(alert: RuleAlert) {
    // SpaceBetween only separates the two texts because the row fills the full width.
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        Text(alert.ruleName)
        Text(formatRelativeTime(alert.alertTime), style = MaterialTheme.typography.bodySmall)
    }
}
