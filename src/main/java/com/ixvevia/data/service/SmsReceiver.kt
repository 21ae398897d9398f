/*
 * Turns the PDUs of an incoming SMS broadcast into SmsMessageData, one entry per sender, and
 * forwards them to IxveViaService as a foreground-service start. Parsing happens synchronously in
 * onReceive. The IS_SERVICE_ENABLED check reads DataStore on an IO coroutine, which goAsync keeps
 * alive until finish. Messages are dropped unless the flag is true.
 */
package com.ixvevia.data.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.core.content.ContextCompat
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.presentation.screens.home.IS_SERVICE_ENABLED
import com.ixvevia.presentation.screens.home.actionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hands each incoming SMS to IxveViaService while the alert service is switched on at home.
 */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
        // A long SMS arrives as several parts of one sender: join them, in order, into one message.
        val smsMessages = messages.groupBy { it.originatingAddress ?: "" }.map { (sender, parts) ->
            SmsMessageData(sender, parts.joinToString("") { it.messageBody ?: "" })
        }.toTypedArray()
        // goAsync lets the broadcast outlive onReceive's return until finish() is called.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A missing key reads as null, so nothing is forwarded until the flag has been set
                // to true.
                if (context.actionStore.data.first()[IS_SERVICE_ENABLED] == true) {
                    val serviceIntent = Intent(context, IxveViaService::class.java).apply {
                        action = "IXVEVIA_PROCESS_SMS"
                        putExtra("sms_messages", smsMessages)
                    }
                    // A service started this way must call startForeground shortly after it
                    // starts.
                    ContextCompat.startForegroundService(context, serviceIntent)
                }
            } finally {
                // Runs even if the read or the start throws, so the pending broadcast is always
                // released.
                pending.finish()
            }
        }
    }
}
