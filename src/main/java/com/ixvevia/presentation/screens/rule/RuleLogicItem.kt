/*
 * Looks up the logic node at the given position in the model's items and draws it with LogicItem,
 * animating its placement in the list.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixvevia.presentation.components.logiceditor.LogicItem
import com.ixvevia.presentation.components.logiceditor.LogicModel

@Composable
internal fun LazyItemScope.RuleLogicItem(logicModel: LogicModel, index: Int) {
    // The index must lie within the bounds of items.
    val node = logicModel.uiState.items[index]
    val modifier = Modifier.animateItem()
    LogicItem(modifier, logicModel, index, node)
}
