/*
 * Turns a past epoch-millisecond timestamp into a short Chinese relative-time label, using the
 * largest unit that fits.
 */
package com.ixvevia.presentation.components

fun formatRelativeTime(timestamp: Long): String {
    val now = System.currentTimeMillis()
    val diff = now - timestamp
    val minute = diff / 60_000
    val hour = diff / 3_600_000
    val day = diff / 86_400_000
    val week = diff / 604_800_000
    val month = diff / 2_592_000_000L
    val year = diff / 31_536_000_000L

    return when {
        // A future timestamp gives a negative diff, so it also shows as just now.
        minute < 1 -> "刚刚"
        minute < 60 -> "${minute}分钟前"
        hour < 24 -> "${hour}小时前"
        day < 7 -> "${day}天前"
        day < 30 -> "${week}周前"
        // A month counts as 30 days, so 45 days gives 1 month.
        day < 365 -> "${month}个月前"
        year > 0 -> "${year}年前"
        else -> ""
    }
}
