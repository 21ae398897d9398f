/*
 * Draws the trash action for a rule settings top bar, keyed off the rule id in RuleSettingUiState,
 * and reports a tap only by writing true into the MutableState that the caller passed in and owns.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import compose.icons.TablerIcons
import compose.icons.tablericons.Trash

// Top app bar actions: the delete button is only offered for an already saved rule.
internal class RuleSettingTopBarActions(
    private val uiState: RuleSettingUiState,
    private val showDeleteConfirm: MutableState<Boolean>
) {
    /**
     * As an operator invoke, an instance is called like a composable lambda with the bar's
     * RowScope; the scope itself is not used.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // An id of -1 marks a rule with nothing stored yet.
        if (uiState.id != -1) {
            // A tap only raises the confirmation flag. It never deletes the rule by itself.
            IconButton(
                onClick = { showDeleteConfirm.value = true }
            ) {
                Icon(TablerIcons.Trash, "删除")
            }
        }
    }
}
