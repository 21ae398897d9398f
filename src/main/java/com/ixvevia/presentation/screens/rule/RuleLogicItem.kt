package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixvevia.presentation.components.logiceditor.LogicGroupNode
import com.ixvevia.presentation.components.logiceditor.LogicItem
import com.ixvevia.presentation.components.logiceditor.LogicModel

@Composable
internal fun LazyItemScope.RuleLogicItem(logicModel: LogicModel, index: Int) {
    // Throws ClassCastException unless the item at index is a LogicGroupNode.
    val node = logicModel.uiState.items[index] as LogicGroupNode
    // Animates placement when items are added, removed or moved.
    val modifier = Modifier.animateItem()
    LogicItem(modifier, logicModel, index, node)
}
