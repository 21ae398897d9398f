/*
 * Groups four related colors used as a single theme color family.
 */
package com.ixvevia.ui.theme

import androidx.compose.ui.graphics.Color

data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
