/*
 * Shows the rule name in a single-line outlined text field inside a lazy-list item. The text comes
 * from the UI state's ruleName, and every edit goes through a RuleNameChangedReference to the view
 * model. The field therefore shows whatever the view model puts back into the state, not the raw
 * keystrokes.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction

@Composable
internal fun LazyItemScope.RuleNameFieldItem(
    uiState: RuleSettingUiState,
    viewModel: RuleSettingViewModel,
    label: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
) {
    // The lookup happens during composition because the onDone lambda runs later, outside
    // composition, where CompositionLocal values cannot be read.
    val focusManager: FocusManager = LocalFocusManager.current
    // This is nullable when no software keyboard controller is available, hence the safe call on
    // hide.
    val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    val name = uiState.ruleName
    // Remembered per view model, so the same callback instance is reused across recompositions and
    // rebuilt only when viewModel changes.
    val onNameChanged = remember(viewModel) { RuleNameChangedReference(viewModel) }
    OutlinedTextField(
        value = name,
        onValueChange = onNameChanged,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        placeholder = placeholder,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
        // Done drops focus and hides the soft keyboard
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }),
        singleLine = true,
    )
}
