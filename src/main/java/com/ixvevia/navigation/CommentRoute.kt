/*
 * Serializable value that bundles alertId, name and time and compares them field by field.
 */
package com.ixvevia.navigation

import kotlinx.serialization.Serializable

@Serializable
data class CommentRoute(
    val alertId: Int,
    val name: String,
    val time: Long
)
