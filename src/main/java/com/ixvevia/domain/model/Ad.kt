/*
 * Immutable value for one ad; equality compares all four fields.
 */
package com.ixvevia.domain.model

data class Ad(
    val id: String,
    val image: String,
    val link: String,
    val height: Int
)
