package com.ixvevia.data.remote

/**
 * The error part of a backend reply.
 */
data class ServiceErr(
    val code: Int,
    val message: String?
)
