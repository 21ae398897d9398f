package com.ixvevia.presentation.screens.home

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * Top-level delegate keeps one DataStore for the "action" file per process; a second instance
 * would throw.
 */
val Context.actionStore: DataStore<Preferences> by preferencesDataStore(name = "action")

val IS_SERVICE_ENABLED = booleanPreferencesKey("is_service_enabled")
val HAS_EVER_CLICKED_START = booleanPreferencesKey("has_ever_clicked_start")
