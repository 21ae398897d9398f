/*
 * Holds a remote call's nullable error and nullable typed result.
 */
package com.ixvevia.data.remote

data class ServiceRes<T>(
    val error: ServiceErr?,
    val result: T?
)
