/*
 * Pairs a display label with a value; ToggleButton finds the option by its value and shows its
 * label.
 */
package com.ixvevia.presentation.components.logiceditor

data class ToggleOption<T>(
    val label: String,
    val value: T
)
