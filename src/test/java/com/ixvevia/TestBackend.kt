/*
 * Starts BackendStandIn on first access, once per JVM, and publishes its URL as two system
 * properties, the second without a trailing slash.
 */
package com.ixvevia

import com.ixvevia.stubs.BackendStandIn

/**
 * The backend stand-in, started once, with the app's settings pointing at it (before any test
 * builds the app's Retrofit).
 */
object TestBackend {
    val server: BackendStandIn = BackendStandIn().start().also {
        System.setProperty("ixvevia.backend.url", it.url)
        System.setProperty("ixvevia.videos.url", it.url.removeSuffix("/"))
    }
}
