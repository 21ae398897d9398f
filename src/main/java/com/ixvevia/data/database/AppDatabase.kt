/*
 * Room database with the Rule, RuleAlert and User tables at schema version 1, and no exported
 * schema. Its three abstract accessors supply the DAOs that DatabaseModule provides.
 */
package com.ixvevia.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixvevia.data.dao.RuleAlertDao
import com.ixvevia.data.dao.RuleDao
import com.ixvevia.data.dao.UserDao
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.domain.model.User

@Database(entities = [Rule::class, RuleAlert::class, User::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun ruleDao(): RuleDao
    abstract fun ruleAlertDao(): RuleAlertDao
    abstract fun userDao(): UserDao
}
