package com.ixvevia.presentation.components.logiceditor

/**
 * Option of a Select: label is shown, value is matched.
 */
data class SelectOption(
    val label: String,
    val value: String
)
