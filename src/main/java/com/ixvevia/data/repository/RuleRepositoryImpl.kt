/*
 * Forwards rule and rule-alert operations to two DAOs with no caching or mapping of its own: reads
 * return the DAOs' Flows, while writes are suspend calls.
 */
package com.ixvevia.data.repository

import com.ixvevia.data.dao.RuleAlertDao
import com.ixvevia.data.dao.RuleDao
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.domain.repository.RuleRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * RuleRepository 实现类
 */
class RuleRepositoryImpl @Inject constructor(
    private val ruleDao: RuleDao,
    private val ruleAlertDao: RuleAlertDao
) : RuleRepository {

    override fun getAllRules(): Flow<List<Rule>> {
        return ruleDao.getAllRules()
    }

    override suspend fun getRuleById(ruleId: Int): Rule? {
        return ruleDao.getRuleById(ruleId)
    }

    override suspend fun saveRule(rule: Rule) {
        ruleDao.insertRule(rule)
    }

    override suspend fun updateRule(rule: Rule) {
        ruleDao.updateRule(rule)
    }

    /**
     * Looks the rule up by id first so the DAO delete receives the entity; an unknown id does
     * nothing.
     */
    override suspend fun deleteRule(ruleId: Int) {
        ruleDao.getRuleById(ruleId)?.let { rule ->
            ruleDao.deleteRule(rule)
        }
    }

    /**
     * Sets the enabled flag by id rather than passing a whole Rule to updateRule.
     */
    override suspend fun toggleRuleEnabled(ruleId: Int, isEnabled: Boolean) {
        ruleDao.updateRuleEnabledStatus(ruleId, isEnabled)
    }

    /**
     * The limit is passed unchanged to the alert DAO query.
     */
    override fun getRuleAlerts(limit: Int): Flow<List<RuleAlert>> {
        return ruleAlertDao.getAlerts(limit)
    }

    override fun countAlerts(): Flow<Int> {
        return ruleAlertDao.countAlerts()
    }

    /**
     * Inserts the whole list in a single DAO call.
     */
    override suspend fun recordAlerts(ruleAlerts: List<RuleAlert>) {
        ruleAlertDao.insertRuleAlerts(ruleAlerts)
    }
}
