/*
 * Runs the app's foreground service. Each start request first promotes the service to the
 * foreground, then branches on the intent action. The stop action ends the current alert and
 * replaces its notification with a comment notification. The SMS action checks the user's
 * subscription and, for subscribers, passes the messages to AlertManager. Any other action leads
 * to a stop. AlertManager and NotificationManager are built in onCreate and shared by every later
 * call, and all background work runs in one coroutine scope that onDestroy cancels.
 */
package com.ixvevia.data.service

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.domain.repository.RuleRepository
import com.ixvevia.domain.repository.UserRepository
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint(Service::class)
class IxveViaService : Hilt_IxveViaService() {
    
    @Inject
    lateinit var ruleRepository: RuleRepository
     /**
      * Not injected: onCreate assigns it and passes the same instance to AlertManager, so the
      * alert path and the stop path use one notification wrapper.
      */
     lateinit var notificationManager: NotificationManager

    private lateinit var alertManager: AlertManager

    // 协程使用IO即可
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 注入用户仓库
    @Inject
    lateinit var userRepository: UserRepository


    /**
     * 同步用户信息后停止服务
     */
    private fun checkUserSubscriptionAndStopIfNeeded() {
        scope.launch {
            // The callback ignores both the error and the user, so the service stops whenever the
            // sync reports back, whatever its outcome.
            userRepository.syncUser { _, _ ->
                Log.d("smsdebug", "Service is stopping intentionally.")
                stopSelf()  // 停止服务
            }
        }
    }

    override fun onCreate() {
        // Hilt performs field injection inside super.onCreate(), so this call must come before
        // ruleRepository is read below.
        super.onCreate()
        notificationManager = NotificationManager(this)
        alertManager = AlertManager(this, ruleRepository, notificationManager)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        Log.d("smsdebug","ixvevia service on start, intent action ${intent?.action}")

        val notification = notificationManager.buildRunningNotification()
        // Called on every start, before branching, because a service started with
        // startForegroundService must enter the foreground promptly; id 1 is the
        // running-notification id.
        ServiceCompat.startForeground(
            this,
            1,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )

        when (intent?.action) {
            // 无论用户是否订阅，停止操作都应该触发
            "IXVEVIA_STOP_ALERT" -> {
                // The alert stops first, then the alert notification (id 2) is removed and the
                // comment notification (id 3) is posted, and only then does the service stop.
                alertManager.stopAlert()
                // 取消提醒通知
                notificationManager.cancelAlertNotification()
                val ruleName = intent?.getStringExtra("ruleName")
                notificationManager.postCommentNotification(ruleName.toString())
                
                stopSelf()
            }
            "IXVEVIA_PROCESS_SMS" -> {
                MobclickAgent.onEventObject(this, "sms_check", mapOf("key" to "default"))
                scope.launch {
                    userRepository.syncUser() { error,user ->
                        if(user != null && user.subscribed){ // 如果已经订阅
                            // From API 33 the typed overload returns the array directly; on older
                            // versions each element is cast, and any element that is not
                            // SmsMessageData throws ClassCastException.
                            val smsMessages = if (Build.VERSION.SDK_INT >= 33) {
                                intent?.getParcelableArrayExtra("sms_messages", SmsMessageData::class.java)
                            } else {
                                intent?.getParcelableArrayExtra("sms_messages")?.map {
                                    it as SmsMessageData
                                }?.toTypedArray()
                            }
                            if(smsMessages != null){
                                // alertify runs in a child coroutine of the shared scope, so the
                                // cancel in onDestroy also ends it.
                                scope.launch {
                                    Log.d("smsdebug", "========> ready to send to AlertManager ${smsMessages[0].messageBody}")
                                    // 触发提醒
                                    val triggered = alertManager.alertify(smsMessages)
                                    // No rule matched. Stop only when no earlier alert is still
                                    // running, since stopping would end the service that holds it,
                                    // and only when no later SMS has started it since (startId).
                                    if(triggered.isEmpty()){ // 由于此处收到短信但是没有触发提醒，应该停止服务
                                        if (!alertManager.isAlertActive()) {
                                            stopSelf(startId)
                                        } else {
                                            Log.d("smsdebug", "Alert active; skip stopping service for unmatched SMS.")
                                        }
                                    }
                                }
                            }
                        }
                        else{ // 如果没有订阅
                            // 检查是否需要停止服务
                            if (!alertManager.isAlertActive()) {
                                // Reached when the sync yields no user or an unsubscribed one;
                                // startId keeps the service running if a later start request is
                                // pending.
                                stopSelf(startId)
                            } else {
                                Log.d("smsdebug", "Alert active; skip stopping service due to subscription check.")
                            }
                        }
                    }
                }

            }
            else -> {
                // 默认操作，检查是否需要停止服务
                if (!alertManager.isAlertActive()) {
                    // Reached for a null intent or any other action; the stop then waits for the
                    // user sync inside checkUserSubscriptionAndStopIfNeeded.
                    checkUserSubscriptionAndStopIfNeeded()
                } else {
                    Log.d("smsdebug", "Alert active; ignore default stop path.")
                }
            }
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return START_NOT_STICKY
    }



    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun onDestroy() {
        super.onDestroy()
        clear()
    }

    private fun clear(){
        // Work still running ends with the service, and so does an alert that it holds.
        scope.cancel()
        alertManager.stopAlert()
    }

}
