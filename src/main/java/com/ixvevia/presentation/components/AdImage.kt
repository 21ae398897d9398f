/*
 * Shows a remote ad image as a full-width, clickable tile with rounded corners and a caller-given
 * height in dp, loaded asynchronously by Coil, with placeholder text composed while it loads.
 */
package com.ixvevia.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage

@Composable
fun AdImage(
    image: String,
    height: Int,
    onClick : () -> Unit
) {
    // The clip comes after clickable, so it rounds only the background and image drawn after it.
    // Crop fills the fixed height and trims any overflow.
    SubcomposeAsyncImage(
        model = image,
        contentDescription = "广告位图片",
        modifier = Modifier
            .clickable(enabled = true, onClick = onClick)
            .fillMaxWidth()
            .height(height.dp)
            // 四角统一 12dp 圆角
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
        contentScale = ContentScale.Crop,
        loading = {Text("文本123")}
    )
}
