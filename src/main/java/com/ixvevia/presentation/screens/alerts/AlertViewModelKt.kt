/*
 * Declares the shared preferences DataStore for the comment hint, and the Int key that holds the
 * ID of the alert whose hint was last closed.
 */
@file:JvmName("AlertViewModelKt")

package com.ixvevia.presentation.screens.alerts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey

/**
 * The delegate gives one DataStore per process for the file "comment".
 */
val Context.commentStore: DataStore<Preferences> by preferencesDataStore(
    "comment"
)
val LAST_COMMENT_HINT_ID = intPreferencesKey("last_comment_hint_id")
