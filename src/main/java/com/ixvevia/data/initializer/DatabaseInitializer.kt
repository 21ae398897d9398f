/*
 * Called from the database creation callback. It takes one snapshot of the rule table and fetches
 * market rules only when that snapshot is empty.
 */
package com.ixvevia.data.initializer

import android.util.Log
import com.ixvevia.data.dao.RuleDao
import com.ixvevia.data.remote.UserApiService
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Fills an empty rule table with the backend's market rules.
 */
class DatabaseInitializer @Inject constructor(
    private val apiService: UserApiService,
    private val ruleDao: RuleDao
) {
    suspend fun initialize() {
        try {
            // first() reads the current list once instead of collecting the live query.
            if (ruleDao.getAllRules().first().isNotEmpty()) return
            val response = apiService.getMarketRules()
            if (response.error != null || response.result == null) return
            // Each rule is copied with id 0 before insertion, so the backend's ids are not stored.
            // Rules are inserted one at a time.
            response.result.forEach { ruleDao.insertRule(it.copy(id = 0)) }
        } catch (e: Exception) {
            // Any failure is logged and swallowed. Rules inserted before the failure stay in the
            // table.
            Log.e("DatabaseInitializer", "market rules failed", e)
        }
    }
}
