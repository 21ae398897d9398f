/*
 * Room entity for a rule. An id of 0 lets Room generate the key on insert, and ringtone may stay
 * null.
 */
package com.ixvevia.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Rule(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val conditions: String,
    val isEnabled: Boolean,
    val ringtone: String? = null
)
