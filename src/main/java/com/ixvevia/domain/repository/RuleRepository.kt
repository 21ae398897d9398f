/*
 * Declares storage for rules and the alerts they raise: rules are observed as a Flow or looked up
 * by id with a nullable result, edits are suspend calls, and alerts are recorded as a batch.
 */
package com.ixvevia.domain.repository

import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.RuleAlert
import kotlinx.coroutines.flow.Flow

interface RuleRepository {
    fun getAllRules(): Flow<List<Rule>>
    suspend fun getRuleById(ruleId: Int): Rule?
    suspend fun saveRule(rule: Rule)
    suspend fun updateRule(rule: Rule)
    suspend fun deleteRule(ruleId: Int)
    suspend fun toggleRuleEnabled(ruleId: Int, isEnabled: Boolean)
    
    // RuleAlert operations
    suspend fun recordAlerts(ruleAlerts: List<RuleAlert>)
    fun getRuleAlerts(limit: Int): Flow<List<RuleAlert>>
    fun countAlerts(): Flow<Int>
}
