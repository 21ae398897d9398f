package com.ixvevia.presentation.screens.alerts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import com.ixvevia.domain.model.RuleAlert

class AlertItemContent(private val items: List<RuleAlert>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie in 0 until items.size, or the lookup throws IndexOutOfBoundsException.
        val alert = items[index]
        // The null contentDescription marks the icon decorative, so screen readers skip it.
        ListItem(
            headlineContent = { AlertHeadline(alert) },
            leadingContent = { Icon(Icons.Default.Notifications, contentDescription = null) },
        )
    }
}
