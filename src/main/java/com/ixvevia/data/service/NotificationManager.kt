/*
 * Wraps the system notification service to build and post the app's notifications on one
 * high-importance channel. These are the service's running notification (id 1, posted through
 * startForeground), the alert (id 2), the comment shown after an alert (id 3) and a guardian
 * notification. The channel is created in init, so it exists before any builder uses it. The
 * alert's stop button starts IxveViaService with the stop action, and the service then calls
 * cancelAlertNotification and postCommentNotification.
 */
package com.ixvevia.data.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ixvevia.MainActivity
import com.ixvevia.R
import javax.inject.Singleton

@Singleton
class NotificationManager(private val context: Context) {
    
    /**
     * Fully qualified because this class has the same simple name; lazy, so the system service is
     * fetched on first use, which is the init call.
     */
    private val notificationManager: android.app.NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    }

    /**
     * 通知的id
     * 1 是主服务的前台通知
     * 2 是提醒通知
     * 3 是提醒结束后的评价通知
     */

    /**
     * 提醒通知的id
     */ 
    private val ALERT_NOTIFICATION_ID = 2

    /**
     * Runs on construction so the "ixvevia_notification" channel exists before any builder below
     * posts to it. Re-creating an existing channel does not change its importance.
     */
    init {
        createNotificationChannel()
    }

    /**
     * The channel id must equal the string passed to each builder below; otherwise the
     * notification targets a channel that does not exist.
     */
    private fun createNotificationChannel(){
        val name = "短信汪提醒通知"
        val descriptionText = "短信监测和提醒服务"
        val importance = android.app.NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("ixvevia_notification", name, importance).apply {
            description = descriptionText
        }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 创建前台服务运行状态通知
     */
    fun buildRunningNotification(): Notification{

        // 点击通知后打开主界面
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK clears any existing task for MainActivity and starts it as
            // the root of a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // Request code 0 with an equal Intent means the system hands back the same PendingIntent
        // on each call, because extras and flags are not compared.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "ixvevia_notification")
            .setContentTitle("短信提醒服务运行中")
             .setSmallIcon(R.drawable.logo_round)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true) // 设置为持续通知，用户无法直接手动移除
            .setContentIntent(pendingIntent) // 此处的点击事件是点击内容可以触发，与按钮无关
             .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        .build()


        return notification
    }

    /**
     * 提醒用户
     * 这个通知是带提醒功能的通知，使用自定义布局，并带有停止提醒的按钮
     */
    fun postAlertNotification(ruleName: String, message: String){
        // 动作按钮处理
        val intent = Intent(context, IxveViaService::class.java).apply {
            // Must match the action that IxveViaService.onStartCommand checks to stop the alert.
            action = "IXVEVIA_STOP_ALERT"
            putExtra("ruleName", ruleName) // 在意图中添加规则名
        }

        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so if rule A alerts
        // and then rule B does, the button carries B.
        val stopPendingIntent = PendingIntent.getService(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 点击通知后打开主界面
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE)

        // The view ids must exist in notification_custom_layout, and a click on the action view
        // sends the stop intent.
        val contentView = RemoteViews(context.packageName, R.layout.notification_custom_layout).apply {
            setTextViewText(R.id.notification_title, ruleName)
            setTextViewText(R.id.notification_text, message)
            setOnClickPendingIntent(R.id.notification_action, stopPendingIntent)
        }

        // DecoratedCustomViewStyle keeps the system header around the custom view; the full-screen
        // intent with maximum priority lets the system open MainActivity directly instead of only
        // showing the notification.
        val notification  = NotificationCompat.Builder(context, "ixvevia_notification")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView) // 添加自定义内容
            .setSmallIcon(R.drawable.logo_round) // 设置通知小图标
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true) // 设置为持续通知，用户无法直接手动移除
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setFullScreenIntent(pendingIntent, true)
            .build()

        // The fixed id means a new alert replaces the previous alert notification, and
        // cancelAlertNotification removes it by the same id.
        notificationManager.notify(ALERT_NOTIFICATION_ID, notification)
    }

    /**
     * 创建守护服务的前台通知
     */
    fun buildGuardianNotification(): Notification{
        // Built for a foreground service but not posted here; it has no content intent, so tapping
        // it opens nothing.
        val notification = NotificationCompat.Builder(context, "ixvevia_notification")
            .setContentTitle("短信狗守护服务")
            .setContentText("正在监控主服务运行状态")
            .setSmallIcon(R.drawable.logo_round)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true) // 设置为持续通知
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        .build()
        return notification
    }

    /**
     * Posted by the service after an alert is stopped, with the rule name shown in the title.
     */
    fun postCommentNotification(ruleName: String){
        // 点击通知后打开主界面
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "ixvevia_notification")
            .setContentTitle("刚刚触发了提醒规则 $ruleName，邀请您对本次服务进行评价")
            .setSmallIcon(R.drawable.logo_3)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true) // 点击后移除
            .build()
        // The fixed id 3 means a newer comment notification replaces an older one that was never
        // opened; setAutoCancel removes it once tapped.
        notificationManager.notify(3, notification)
    }

    fun cancelAlertNotification(){
        notificationManager.cancel(ALERT_NOTIFICATION_ID)
    }
}
