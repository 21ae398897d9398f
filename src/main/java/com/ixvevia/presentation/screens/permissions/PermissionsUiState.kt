package com.ixvevia.presentation.screens.permissions

/**
 * Every field has a default, so PermissionsUiState() gives the starting state.
 */
data class PermissionsUiState(
    val showPermissionGuide: Permission? = null,
    val pendingGrant: Boolean = false,
    val fetchingGuide: Boolean = false,
    val guideVideos: Map<String, String> = mapOf(
        "NOTIFICATION_SMS" to  System.getProperty("ixvevia.videos.url", "http://192.168.88.147:3001") + "/videos/notification_sms.mp4",
        "AUTO_START" to System.getProperty("ixvevia.videos.url", "http://192.168.88.147:3001") + "/videos/autostart.mp4",
        "APP_LOCK" to System.getProperty("ixvevia.videos.url", "http://192.168.88.147:3001") + "/videos/lockapp.mp4"
    )
)
