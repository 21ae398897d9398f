/*
 * This entry point is read at runtime through EntryPointAccessors.fromApplication, so the
 * initializer is resolved only when the creation callback fires, after the database provider has
 * returned.
 */
package com.ixvevia.data.database

import com.ixvevia.data.initializer.DatabaseInitializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets the database's creation callback reach the initializer, which itself needs the database.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DatabaseEntryPoint {
    fun databaseInitializer(): DatabaseInitializer
}
