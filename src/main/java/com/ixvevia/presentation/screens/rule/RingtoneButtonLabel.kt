/*
 * Picks the label for the ringtone button from uiState, switching to a re-select wording once a
 * ringtone is set.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RingtoneButtonLabel(
    private val uiState: RuleSettingUiState
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // An empty ringtone string counts as no ringtone chosen.
        if (uiState.ringtone.isNotEmpty()) {
            Text("重新选择铃声")
        } else {
            Text("选择铃声")
        }
    }
}
