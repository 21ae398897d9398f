/*
 * Shared helpers that let Robolectric tests drive the real app's storage: the Room database file,
 * the four preference DataStores, and waits that pump the main looper. Tests call resetStores
 * before launching MainActivity and finishApp from @After. Every store edit goes through offMain
 * so the main looper keeps running while the edit waits.
 */
package com.ixvevia

import android.app.Application
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.data.database.AppDatabase
import com.ixvevia.presentation.screens.alerts.commentStore
import com.ixvevia.presentation.screens.home.actionStore
import com.ixvevia.presentation.screens.permissions.permissionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.shadows.ShadowLooper

/**
 * The app's database file, opened beside the app's own instance: to seed it before MainActivity
 * starts, or to read what the app wrote.
 */
fun <T> withAppDatabase(block: suspend AppDatabase.() -> T): T {
    // The file name is the same as the app's database, so both instances see the same rows;
    // main-thread queries are allowed because the block runs under runBlocking on the test thread.
    val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "ixvevia.db")
        .allowMainThreadQueries().build()
    return try {
        runBlocking { db.block() }
    } finally {
        db.close()
    }
}

/** The app's DataStores: process-wide singletons, so they outlive each test. */
private fun stores() = ApplicationProvider.getApplicationContext<Application>()
    .run { listOf(piiStore, actionStore, permissionStore, commentStore) }

/**
 * Runs [block] on another thread while idling the main looper: a store edit runs its transform in
 * the editor's context (for the app's edits the main looper) and holds the store until it has run.
 * An edit held by a transform that no longer runs fails after 10 s instead of hanging the suite.
 */
fun <T> offMain(block: suspend () -> T): T {
    // Runs on Dispatchers.IO so the test thread stays free to idle the main looper.
    val result = CoroutineScope(Dispatchers.IO).async { withTimeout(10_000) { block() } }
    // A busy loop that ends when the async job completes or fails, including by the 10 s timeout.
    while (result.isActive) ShadowLooper.idleMainLooper()
    // await rethrows whatever the block threw, such as TimeoutCancellationException.
    return runBlocking { result.await() }
}

/**
 * Waits up to 5 s for [condition] on what the app stored or sent, running the app's main-thread work
 * meanwhile: waitUntil alone only advances compose's clock, and a check that finds no node never idles
 * the main looper.
 */
fun ComposeTestRule.awaitApp(condition: () -> Boolean) = waitUntil(5000) { waitForIdle(); condition() }

/** Waits up to 5 s until a node shows [text] (or, with [present] false, none does). */
fun ComposeTestRule.awaitText(text: String, present: Boolean = true, substring: Boolean = true) = waitUntil(5000) {
    // With present false, this waits until the count of matching nodes is zero.
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() == present
}

/** Empties the app's stores (the privacy dialog already shown unless [privacyShown] is false): before MainActivity starts. */
fun resetStores(privacyShown: Boolean = true) = offMain {
    stores().forEach { it.edit { prefs -> prefs.clear() } }
    // Because of the list's order in stores, stores()[0] is piiStore, so the flag is written
    // there.
    if (privacyShown) stores()[0].edit { it[booleanPreferencesKey("privacy_dialog_shown")] = true }
}

/**
 * For @After: closes [scenario], then lets each store finish the app's edits. Robolectric drops what
 * is queued on the main looper after each test; an edit still waiting there would hold its store for
 * every later test.
 */
fun finishApp(scenario: ActivityScenario<*>?) {
    scenario?.close()
    // One empty edit per store: it cannot run until every edit queued before it on that store has
    // finished.
    offMain { stores().forEach { it.edit { } } }
}
