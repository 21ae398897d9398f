/*
 * Holds the alerts screen state. The hint shows when the stored ID differs from the first alert's
 * id: stored 5 and first 7 shows it, while null with no alerts hides it.
 */
package com.ixvevia.presentation.screens.alerts

import com.ixvevia.domain.model.RuleAlert

data class UiState(
    val alertsCount: Int = 0,
    val alerts: List<RuleAlert> = emptyList(),
    val lastCommentHintID: Int? = 0,
) {
    /**
     * 是否显示评论提示：最新一条警报的提示尚未被关闭时显示
     */
    val showCommentHint: Boolean
        get() = lastCommentHintID != alerts.firstOrNull()?.id
}
