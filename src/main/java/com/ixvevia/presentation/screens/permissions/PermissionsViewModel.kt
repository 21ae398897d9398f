/*
 * Backs a permissions screen: it builds a device-specific list of permissions once, decides which
 * are still missing and opens settings pages so the user can grant them. Runtime permissions are
 * checked with the system on demand. Manufacturer-specific permissions cannot be queried, so the
 * user confirms them and the confirmation is stored as a boolean in the "permissions" DataStore.
 * The view model watches that store to update permissionStatus and also loads guide videos for the
 * device's manufacturer. Compose state holders carry the results to the UI.
 */
package com.ixvevia.presentation.screens.permissions

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvevia.data.remote.UserApiService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class PermissionsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val apiService: UserApiService
) : ViewModel() {

    val requiredPermissions: List<Permission> = permissionList.filter { it.tag == "required" }

    val keepAlivePermissions: List<Permission> = permissionList.filter { it.tag == "keep alive" }

    /**
     * Holds the guide dialog, pending flag, fetch flag and videos; every change replaces the whole
     * value through copy so Compose sees a new state.
     */
    var uiState by mutableStateOf(PermissionsUiState())

    /**
     * Contains only OEM permission ids, because runtime permissions are not stored in the
     * DataStore.
     */
    var permissionStatus by mutableStateOf<Map<String, Boolean>>(emptyMap())
        private set


    // Maps each OEM permission id to whether it has been stored as granted.
    private fun observePermissionStatus() {
        context.permissionStore.data
            .map { prefs ->
                val oemPermissions = permissionList.filter { it is Permission.OEMPermission }
                // A key that was never written reads as null, so the permission counts as not
                // granted.
                oemPermissions.associate {
                    it.id to (prefs[booleanPreferencesKey(it.id)] == true)
                }
            }
            .onEach { statuses ->
            permissionStatus = statuses
        }.launchIn(viewModelScope)
    }

    fun showGuideDialog(permission: Permission) {
        // pendingGrant is set to true only when the dialog is for APP_LOCK; opening any other
        // guide clears it.
        uiState = uiState.copy(showPermissionGuide = permission, pendingGrant = permission.id == "APP_LOCK")
    }
    fun markAsPending() {
        uiState = uiState.copy(pendingGrant = true)
    }

    /**
     * Closing the dialog also clears pendingGrant, so a later grant needs showGuideDialog or
     * markAsPending again.
     */
    fun dismissGuideDialog() {
        uiState = uiState.copy(showPermissionGuide = null, pendingGrant = false)
    }

    /**
     * The context parameter shadows the injected application context, so the settings screen is
     * started from the caller's context.
     */
    fun goSettings(context: Context, permission: Permission) {
        try {
            val intent = Intent().apply {
                action = permission.intentAction
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            context.startActivity(intent)
        }catch (e: ActivityNotFoundException) {
            // Any ActivityNotFoundException from the first start falls back to this app's details
            // page, using a package: URI built from the package name.
            val fallbackIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(fallbackIntent)
        }
    }

    fun markAsGranted(permission: Permission) {
        viewModelScope.launch {
            // Nothing in this code writes false, so a grant stays recorded. The write makes the
            // store emit again, which updates permissionStatus and every checkPermissions flow.
            context.permissionStore.edit { prefs ->
                prefs[booleanPreferencesKey(permission.id)] = true
            }
        }
    }

    fun loadGuideVideos() {
        uiState = uiState.copy(fetchingGuide = true)

        // This outer catch only sees failures while launching the coroutine. Failures of the
        // request itself are handled by the inner catch.
        try {
            viewModelScope.launch {
                try {
                    val response = apiService.getGuideVideos(Build.MANUFACTURER.lowercase())
                    // guideVideos changes only when there is no error and the result is not null.
                    // In the other cases the previous list is kept and only the fetch flag is
                    // cleared.
                    if (response.error == null && response.result != null) {
                        uiState = uiState.copy(
                            fetchingGuide = false,
                            guideVideos = response.result
                        )
                    }
                    else {
                        uiState = uiState.copy(
                            fetchingGuide = false
                        )
                    }
                } catch (t: Exception) {
                    uiState = uiState.copy(
                        fetchingGuide = false
                    )
                    Log.e("API ERROR", t.toString())
                }
            }
        } catch (e: Exception) {
            uiState = uiState.copy(fetchingGuide = false)
        }
    }

    /**
     * Property initializers and init blocks run in source order, so this block must stay below
     * uiState and permissionStatus, or these calls would touch fields that are not yet set.
     */
    init {
        observePermissionStatus()
        loadGuideVideos()
    }
}

val Context.permissionStore: DataStore<Preferences> by preferencesDataStore(name = "permissions")

/**
 * This top-level value is computed once per process, and it reads the Build values at that time.
 */
val permissionList = buildPermissionList()

val RequiredPermissions = permissionList.filter { it.tag=="required" }

/**
 * Emits the subset of permissions that are still missing. Runtime permissions are rechecked only
 * when the store emits, so a system grant shows up on the next store change.
 */
fun checkPermissions(context: Context, permissions: List<Permission>): Flow<List<Permission>> = context.permissionStore.data.map {
    permissions.filter { permission ->
        when (permission) {
            is Permission.AndroidPermission ->
                ContextCompat.checkSelfPermission(
                    context,
                    permission.id
                ) != PackageManager.PERMISSION_GRANTED
            is Permission.OEMPermission -> {
                it[booleanPreferencesKey(permission.id)] != true
            }
        }
    }
}


// Only Xiaomi opens the requested settings page; other manufacturers fall back to the general settings screen.
private fun getIntentAction(targetAction: String): String {
    // The comparison lowercases the manufacturer name and uses contains, so any manufacturer
    // string that includes the literal keeps targetAction.
    return if (Build.MANUFACTURER.lowercase().contains("xiaomi")) {
        targetAction
    } else {
        Settings.ACTION_SETTINGS
    }
}


private fun buildPermissionList():List<Permission> {
    // Only the AUTO_START and POWER_STRICT entries use this result. The other entries use fixed
    // actions.
    val intentAction = getIntentAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val list = mutableListOf(
        Permission.AndroidPermission(
            Manifest.permission.RECEIVE_SMS,
            "接收短信权限",
            "允许短信汪收到新短信通知，才能帮助用户及时检测短信是否需要向用户提醒",
            intentAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required",
        ),
        Permission.OEMPermission(
            "xiaomi",
            listOf(),
            "NOTIFICATION_SMS",
            "通知类短信权限",
            "允许短信汪接收号码是106开头的通知类短信，例如违章通知短信、银行转账通知短信",
            intentAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf(),
            "AUTO_START",
            "自启动权限",
            "仅用于收到系统新短信广播时能够自动启动APP的提醒服务进行短信检测和提醒（以便于您可以在设置好提醒规则以后关闭APP，仍然可以触发短信提醒）",
            intentAction = intentAction,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf(),
            "APP_LOCK",
            "应用锁权限",
            "如果您的手机在app退出后无法收到短信提醒，开启应用锁让app可以长时间在后台运行来保持提醒服务正常运行",
            intentAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf("huawei"),
            "POWER_STRICT",
            "省电策略无限制",
            "防止系统在APP活跃时阻止APP接收新短信广播",
            intentAction = intentAction,
            tag="required"
        )
    )

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Inserting at index 2 places the notification permission right after the two SMS entries.
        // The insert happens before filtering, so the order holds once filtering is done.
        list.add(2,Permission.AndroidPermission(
            "android.permission.POST_NOTIFICATIONS",
            "发送通知权限",
            "向用户发送提醒",
            intentAction = Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            tag="required"
        ))
    }

    // An entry is kept if its manufacturer is empty or equals Build.MANUFACTURER ignoring case,
    // and the lowercased name is not in offManufacturer. For example, with the name "Acme",
    // entries with an empty manufacturer stay and entries whose offManufacturer contains "acme"
    // are dropped. Entries in offManufacturer must be lowercase to match.
    return list.filter { item ->
        (item.manufacturer == "" || item.manufacturer.equals(Build.MANUFACTURER, true)) && !(item.offManufacturer.isNotEmpty() && (item.offManufacturer.contains(
            Build.MANUFACTURER.lowercase())))
    }
}
