/*
 * Room access to the rule_alert table: a live, size-limited list, a live row count, and a batch
 * insert.
 */
package com.ixvevia.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.ixvevia.domain.model.RuleAlert
import kotlinx.coroutines.flow.Flow

@Dao
interface RuleAlertDao {
    /** Newest first. */
    @Query("SELECT * FROM rule_alert ORDER BY alertTime DESC, id DESC LIMIT :limit")
    fun getAlerts(limit: Int): Flow<List<RuleAlert>>

    @Query("SELECT COUNT(*) FROM rule_alert")
    fun countAlerts(): Flow<Int>

    @Insert
    suspend fun insertRuleAlerts(ruleAlerts: List<RuleAlert>)
}
