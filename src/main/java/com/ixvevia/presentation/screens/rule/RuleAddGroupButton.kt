/*
 * Renders a centered tonal button as a lazy-list item; clicking it adds a new group node to the
 * rule's logic editor. The caller supplies the button's row content, such as an icon and a label.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvevia.presentation.components.logiceditor.createNewGroupNode

/**
 * The click changes viewModel.logicModel.uiState.items directly, so the new group shows up
 * wherever that list is observed, without going through a view-model handler.
 */
@Composable
internal fun LazyItemScope.RuleAddGroupButton(
    viewModel: RuleSettingViewModel,
    content: @Composable RowScope.() -> Unit,
) {
    // A full-width row with centered arrangement keeps the button in the middle of the item.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        FilledTonalButton(
            // Appends a fresh group to the logic editor
            onClick = { viewModel.logicModel.uiState.items.add(createNewGroupNode()) },
            modifier = Modifier.padding(top = 4.dp),
            contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
            content = content,
        )
    }
}
