/*
 * Serializable value that wraps a single Int id and compares by that id.
 */
package com.ixvevia.navigation

import kotlinx.serialization.Serializable

@Serializable
data class RuleRoute(
    val id : Int
)
