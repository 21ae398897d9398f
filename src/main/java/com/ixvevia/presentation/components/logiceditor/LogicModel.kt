package com.ixvevia.presentation.components.logiceditor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.ixvevia.domain.model.Operators

/**
 * The ViewModel for the logic editor.It manages the UI state of the logic tree.
 */
class LogicModel : ViewModel() {
    // A state variable 'uiState' holds a LogicRoot object, which represents the root node of the logic tree
    var uiState by mutableStateOf(
        LogicRoot(Operators.OR, mutableStateListOf(createNewGroupNode()))
    )
}
