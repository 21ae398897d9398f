/*
 * Holds what the comment screen shows and sends for one alert.
 */
package com.ixvevia.presentation.screens.comment

data class CommentState(
    val rating: Int = 0,
    val comment: String = "",
    val ruleName: String,
    val alertTime: Long,
    val pending: Boolean = false,
    val commented: Boolean = false
)
