/*
 * Immutable form snapshot; pending and submitted together block resending feedback.
 */
package com.ixvevia.presentation.screens.feedback

data class FeedbackState(
    val feedback: String = "",
    val contact: String = "",
    val pending: Boolean = false,
    val submitted: Boolean = false
)
