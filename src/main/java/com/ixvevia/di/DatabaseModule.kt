/*
 * Hilt module that builds the single app-wide Room database ixvevia.db and exposes its three DAOs.
 * The DAO providers are unscoped and each one reads from the singleton database. The creation
 * callback resolves DatabaseInitializer through DatabaseEntryPoint rather than taking it as a
 * parameter, because the initializer needs RuleDao, which comes from this same database.
 */
package com.ixvevia.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixvevia.data.dao.RuleAlertDao
import com.ixvevia.data.dao.RuleDao
import com.ixvevia.data.dao.UserDao
import com.ixvevia.data.database.AppDatabase
import com.ixvevia.data.database.DatabaseEntryPoint
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * On first run, when the database is created, the rule table is filled from the backend.
     */
    @Singleton
    @Provides
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        return Room.databaseBuilder(context, AppDatabase::class.java, "ixvevia.db")
            .addCallback(object : RoomDatabase.Callback() {
                // Room calls this only when it creates the database file, on first open, and never
                // on later opens of an existing file.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    val initializer = EntryPointAccessors
                        .fromApplication(context, DatabaseEntryPoint::class.java)
                        .databaseInitializer()
                    // Launched on a fresh IO scope so that onCreate returns without waiting for
                    // the network fetch. The scope is not stored, so nothing here cancels the job.
                    CoroutineScope(Dispatchers.IO).launch { initializer.initialize() }
                }
            })
            .build()
    }

    @Provides
    fun provideRuleDao(database: AppDatabase): RuleDao = database.ruleDao()

    @Provides
    fun provideRuleAlertDao(database: AppDatabase): RuleAlertDao = database.ruleAlertDao()

    @Provides
    fun provideUserDao(database: AppDatabase): UserDao = database.userDao()
}
