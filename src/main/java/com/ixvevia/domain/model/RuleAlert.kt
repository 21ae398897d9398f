/*
 * Room row in the rule_alert table that names a rule by text, not by id, with a Long time.
 */
package com.ixvevia.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rule_alert")
data class RuleAlert(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val ruleName: String,
    val alertTime: Long
)
