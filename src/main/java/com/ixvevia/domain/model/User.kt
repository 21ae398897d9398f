package com.ixvevia.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户模型
 */
@Entity
data class User(
    @PrimaryKey val id: Int,
    val userId: String,
    val unionId: String,
    val deviceId: String?,
    val subscribed: Boolean,
    val expired: Boolean,
    val expirationTime: String?,
    val sessionToken: String,
    val name: String?,
    val avatar: String?,
    val updatedAt: Long = System.currentTimeMillis()
)
