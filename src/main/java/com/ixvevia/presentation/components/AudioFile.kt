/*
 * Holds one audio item's id, title, duration and content Uri as an immutable value.
 */
package com.ixvevia.presentation.components

import android.net.Uri

data class AudioFile(
    val id: Long,
    val title: String,
    val duration: Long,
    val uri: Uri
)
