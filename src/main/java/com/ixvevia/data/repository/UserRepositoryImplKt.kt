/*
 * Sets the four-hour threshold after which a stored user counts as stale for sync.
 */
@file:JvmName("UserRepositoryImplKt")

package com.ixvevia.data.repository

const val MIN_SYNC_INTERVAL = 4L * 60L * 60L * 1000L

internal fun shouldSync(updatedAt: Long): Boolean {
    return System.currentTimeMillis() - updatedAt >= MIN_SYNC_INTERVAL
}
