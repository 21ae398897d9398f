package com.ixvevia

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.data.database.AppDatabase
import kotlinx.coroutines.runBlocking

/**
 * The app's database file, opened beside the app's own instance: to seed it before MainActivity
 * starts, or to read what the app wrote.
 */
fun <T> withAppDatabase(block: suspend AppDatabase.() -> T): T {
    val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "ixvevia.db")
        .allowMainThreadQueries().build()
    return try {
        runBlocking { db.block() }
    } finally {
        db.close()
    }
}
