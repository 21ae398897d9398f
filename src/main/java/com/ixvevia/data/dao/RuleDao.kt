/*
 * Room access to the Rule table: a live list ordered by id, a one-shot lookup by id, insert,
 * update, delete, and a single-column switch for isEnabled.
 */
package com.ixvevia.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ixvevia.domain.model.Rule
import kotlinx.coroutines.flow.Flow

@Dao
interface RuleDao {
    @Query("SELECT * FROM Rule ORDER BY id")
    fun getAllRules(): Flow<List<Rule>>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM Rule WHERE id = :ruleId")
    suspend fun getRuleById(ruleId: Int): Rule?

    @Insert
    suspend fun insertRule(rule: Rule)

    @Update
    suspend fun updateRule(rule: Rule)

    @Delete
    suspend fun deleteRule(rule: Rule)

    /**
     * Writes only isEnabled, so the rule's other columns keep their stored values.
     */
    @Query("UPDATE Rule SET isEnabled = :isEnabled WHERE id = :ruleId")
    suspend fun updateRuleEnabledStatus(ruleId: Int, isEnabled: Boolean)
}
