package com.ixvevia.presentation.components.logiceditor

import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Universal Toggle Button
 *
 * When clicked, it toggles between different options
 */
@Composable
fun <T> ToggleButton(
    modifier: Modifier = Modifier,
    value: T, // current value
    options: List<ToggleOption<T>>,
    onValueChange: (ToggleOption<T>) -> Unit
) {
    // An unmatched value shows the first option's label. An empty options list throws.
    val option = options.find { it.value == value } ?: options[0]

    // With two options, a click flips between them. If no option differs from value, first throws.
    FilledTonalIconButton(
        onClick = {
            // switch to the first option whose value differs from the current one
            onValueChange(options.first { it.value != value })
        },
        modifier = modifier
    ) {
        Text(option.label)
    }
}
