package com.ixvevia.presentation.screens.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Context.permissionStore: DataStore<Preferences> by preferencesDataStore(name = "permissions")

/**
 * Built once, since Build values cannot change while the process runs.
 */
val PermissionList = buildPermissionList()

val RequiredPermissions = PermissionList.filter { it.tag=="required" }

/**
 * Emits the permissions still missing, so an empty list means all are granted. Android permissions
 * are rechecked only when the store emits.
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
                // OEM permissions cannot be queried from the system, so their state is a stored
                // flag keyed by the permission id; a missing key counts as not granted.
                it[PreferencesKeys.booleanKey(permission.id)] != true
            }
        }
    }
}


// Only Xiaomi opens the requested settings page; other manufacturers fall back to the general settings screen.
private fun getIntentAction(targetAction: String): String {
    return if (Build.MANUFACTURER.lowercase().contains("xiaomi")) {
        targetAction
    } else {
        Settings.ACTION_SETTINGS
    }
}


private fun buildPermissionList():List<Permission> {
    val intentAction = getIntentAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val list = mutableListOf(
        Permission.AndroidPermission(
            Manifest.permission.RECEIVE_SMS,
            "接收短信权限",
            "允许短信汪收到新短信通知，才能帮助用户及时检测短信是否需要向用户提醒",
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required",
        ),
        Permission.OEMPermission(
            "xiaomi",
            listOf(),
            "NOTIFICATION_SMS",
            "通知类短信权限",
            "允许短信汪接收号码是106开头的通知类短信，例如违章通知短信、银行转账通知短信",
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf(),
            "AUTO_START",
            "自启动权限",
            "仅用于收到系统新短信广播时能够自动启动APP的提醒服务进行短信检测和提醒（以便于您可以在设置好提醒规则以后关闭APP，仍然可以触发短信提醒）",
            action = intentAction,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf(),
            "APP_LOCK",
            "应用锁权限",
            "如果您的手机在app退出后无法收到短信提醒，开启应用锁让app可以长时间在后台运行来保持提醒服务正常运行",
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            tag="required"
        ),
        Permission.OEMPermission(
            "",
            listOf("huawei"),
            "POWER_STRICT",
            "省电策略无限制",
            "防止系统在APP活跃时阻止APP接收新短信广播",
            action = intentAction,
            tag="required"
        )
    )

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Index 2 is counted before filtering, so after RECEIVE_SMS and NOTIFICATION_SMS; on
        // non-Xiaomi devices it ends up second.
        list.add(2,Permission.AndroidPermission(
            "android.permission.POST_NOTIFICATIONS",
            "发送通知权限",
            "向用户发送提醒",
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            tag="required"
        ))
    }

    // An empty manufacturer matches every device; offManufacturer is compared with the lowercased
    // manufacturer, so its entries must be lowercase. For example, "huawei" hides POWER_STRICT on
    // Huawei devices.
    return list.filter { item ->
        (item.manufacturer == "" || item.manufacturer.equals(Build.MANUFACTURER, true)) && !(item.offManufacturer.isNotEmpty() && (item.offManufacturer.contains(
            Build.MANUFACTURER.lowercase())))
    }
}
