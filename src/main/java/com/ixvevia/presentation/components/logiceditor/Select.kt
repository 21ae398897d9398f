/*
 * A text button shows the current option's label and opens a DropdownMenu that lists every option.
 * expanded is local remembered state. Picking an item closes the menu and passes the whole option
 * up, and the label changes only when the caller feeds that option's value back in as value.
 */
package com.ixvevia.presentation.components.logiceditor

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Dropdown showing the label of the option whose value matches value.
 */
@Composable
fun Select(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (SelectOption) -> Unit,
    options: List<SelectOption>
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        TextButton(onClick = { expanded = true }) {
            // When no option matches, the button shows an empty label. With duplicate values, the
            // first match wins.
            Text(options.find { it.value == value }?.label ?: "")
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        // Dismissing by tapping outside closes the menu without calling onValueChange.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.label) },
                    onClick = {
                        expanded = false
                        onValueChange(option)
                    }
                )
            }
        }
    }
}
