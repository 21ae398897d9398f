package com.ixvevia.presentation.screens.permissions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvevia.data.remote.UserApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PermissionsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val apiService: UserApiService
) : ViewModel() {

    val requiredPermissions: List<Permission> = permissionList.filter { it.tag == "required" }

    val keepAlivePermissions: List<Permission> = permissionList.filter { it.tag == "keep alive" }

    var uiState by mutableStateOf(PermissionsUiState())

    var permissionStatus by mutableStateOf<Map<String, Boolean>>(emptyMap())
        private set


    // Maps each OEM permission id to whether it has been stored as granted.
    private fun observePermissionStatus() {
        context.permissionStore.data
            .map { prefs ->
                val oemPermission = permissionList.filter { it is Permission.OEMPermission }
                oemPermission.associate {
                    // A key that was never written reads as null, and "== true" turns it into
                    // false, so every OEM permission gets an entry.
                    it.id to (prefs[PreferencesKeys.booleanKey(it.id)] == true)
                }
            }
            .onEach { statuses ->
            permissionStatus = statuses
        }.launchIn(viewModelScope)
    }

    fun showGuideDialog(permission: Permission) {
        // Only the "APP_LOCK" guide starts as pending; other permissions become pending through
        // markAsPending.
        uiState = uiState.copy(currentPermission = permission, pending = permission.id == "APP_LOCK")
    }
    fun markAsPending() {
        uiState = uiState.copy(pending = true)
    }

    fun dismissGuideDialog() {
        uiState = uiState.copy(currentPermission = null, pending = false)
    }

    fun goSettings(context: Context, permission: Permission) {
        try {
            val intent = Intent().apply {
                action = permission.intentAction
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            context.startActivity(intent)
        }catch (e: ActivityNotFoundException) {
            // Used when no activity handles the permission's action; this opens this app's details
            // screen instead.
            val fallbackIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(fallbackIntent)
        }
    }

    /**
     * permissionStatus is not set here; the stored value reaches it through the flow collected in
     * observePermissionStatus.
     */
    fun markAsGranted(permission: Permission) {
        viewModelScope.launch {
            context.permissionStore.edit { prefs ->
                prefs[PreferencesKeys.booleanKey(permission.id)] = true
            }
        }
    }

    fun loadGuideVideos() {
        uiState = uiState.copy(isLoadingGuideVideos = true)

        try {
            viewModelScope.launch {
                try {
                    // The manufacturer name is lowercased, so the query does not depend on how the
                    // device capitalises it.
                    val api = apiService.getGuideVideos(Build.MANUFACTURER.lowercase())
                    // Videos are replaced only when there is no error and a result; otherwise
                    // earlier videos stay and only the loading flag clears.
                    if (api.error == null && api.result != null) {
                        uiState = uiState.copy(
                            isLoadingGuideVideos = false,
                            guideVideos = api.result
                        )
                    }
                    else {
                        uiState = uiState.copy(
                            isLoadingGuideVideos = false
                        )
                    }
                } catch (t: Exception) {
                    uiState = uiState.copy(
                        isLoadingGuideVideos = false
                    )
                    Log.e("API ERROR", t.toString())
                }
            }
        } catch (e: Exception) {
            uiState = uiState.copy(isLoadingGuideVideos = false)
        }
    }

    /**
     * This block sits after all property initializers on purpose: Kotlin runs initializers in
     * textual order, so moving it higher would have these calls read uiState before it is set.
     */
    init {
        observePermissionStatus()
        loadGuideVideos()
    }
}
