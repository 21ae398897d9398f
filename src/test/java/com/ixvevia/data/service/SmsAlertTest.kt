/*
 * Drives the SMS path end to end under Robolectric. A real SMS_RECEIVED broadcast built from GSM
 * PDUs reaches the manifest receiver, which asks to start IxveViaService, and the test feeds that
 * intent to a ServiceController. Outcomes are read from the rule repository's alert records, the
 * shadow notification manager, the music stream volume and whether the service stopped itself.
 * Each broadcast first switches the service flag on in actionStore, and finishApp closes any
 * launched activity after each test.
 */
package com.ixvevia.data.service

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import android.provider.Telephony
import androidx.core.app.NotificationCompat
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.domain.model.Rule
import com.ixvevia.finishApp
import com.ixvevia.offMain
import com.ixvevia.presentation.screens.home.IS_SERVICE_ENABLED
import com.ixvevia.presentation.screens.home.actionStore
import com.ixvevia.resetStores
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SmsAlertTest {
    private val backend = TestBackend.server
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
    /**
     * A rule condition that matches any SMS whose message text contains 工资.
     */
    private val salary = """{"and":[{"contains":[{"var":["MESSAGE"]},"工资"]}]}"""

    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun finish() = finishApp(scenario)

    @Test
    fun matchedSmsRaisesAlertAndStopPostsCommentInvitation() {
        val service = subscribedService("sms-on")
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Volume 2 is set before the alert so the final assertion can prove that stopping the
        // alert put it back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        val rules = service.get().ruleRepository
        runBlocking { rules.saveRule(Rule(name = "工资", conditions = salary, isEnabled = true)) }

        // Two messages arrive in one broadcast; only the first contains 工资, so exactly one alert
        // is recorded.
        service.withIntent(receive("95588" to "您的账户工资收入8000.00元", "10690000" to "验证码123456")).startCommand(0, 1)
        waitFor { runBlocking { rules.countAlerts().first() } == 1 }
        assertEquals(listOf("工资"), runBlocking { rules.getRuleAlerts(10).first() }.map { it.ruleName })
        // Notification id 2 is the alert; id 3 later holds the comment invitation.
        assertTrue(notifications.getNotification(2) != null)
        // a second match while the first alert rings (gaps-core §8.2): stop must still restore the volume
        service.withIntent(receive("95588" to "十月工资到账")).startCommand(0, 2)
        waitFor { runBlocking { rules.countAlerts().first() } == 2 }

        // the alert notification's stop button
        PendingIntent.getService(
            app, 0, Intent(app, IxveViaService::class.java).setAction("IXVEVIA_STOP_ALERT"),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        ).send()
        // Under Robolectric, sending the PendingIntent only queues a service start; the test takes
        // it off the queue and runs it so the stop is handled.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        assertNull(notifications.getNotification(2))
        assertEquals("刚刚触发了提醒规则 工资，邀请您对本次服务进行评价",
            notifications.getNotification(3).extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun partsOfOneLongSmsAreJoinedBeforeMatching() {
        val service = subscribedService("sms-long")
        val rules = service.get().ruleRepository
        // Three conditions joined by and: the sender contains 95588, the message contains 工资, and
        // the amount read from the message is at least 5000. 工资 sits in the first part and 8000.00
        // in the second, so the rule matches only if the parts are joined first.
        val payday = """{"and":[{"contains":[{"var":["SENDER_PHONE"]},"95588"]},{"contains":[{"var":["MESSAGE"]},"工资"]},""" +
            """{">=":[{"money":["MESSAGE"]},5000]}]}"""
        runBlocking { rules.saveRule(Rule(name = "工资到账", conditions = payday, isEnabled = true)) }

        // 110 characters: Android hands the two 70-character parts over as two PDUs of one broadcast
        val text = "【工商银行】尊敬的客户：您尾号1234的账户于12月15日收到单位代发工资，".padEnd(70, '。') + "金额8000.00元，详情请登录手机银行查询。".padEnd(40, '。')
        service.withIntent(receive("95588" to text.take(70), "95588" to text.drop(70))).startCommand(0, 1)
        waitFor { runBlocking { rules.countAlerts().first() } == 1 }
        assertEquals(listOf("工资到账"), runBlocking { rules.getRuleAlerts(10).first() }.map { it.ruleName })
    }

    @Test
    fun smsIsDroppedForUnsubscribedUserAndDisabledOrUnmatchedRule() {
        // No MainActivity and no resetStores here; the service's own repositories do the login and
        // the rule setup.
        val user = Robolectric.buildService(IxveViaService::class.java).create().get()
        runBlocking {
            user.userRepository.codelogin("sms-off")
            user.ruleRepository.saveRule(Rule(name = "工资", conditions = salary, isEnabled = true))
        }
        val rule = runBlocking { user.ruleRepository.getAllRules().first() }.single { it.name == "工资" }
        // The user is logged in but not subscribed, so the matching enabled rule must still be
        // dropped.
        assertDropped("95588" to "工资收入8000.00元")

        backend.subscribe("sms-off")
        runBlocking {
            // A fresh login picks up the new subscription; with the rule disabled, the drop now
            // comes from that.
            user.userRepository.codelogin("sms-off")
            user.ruleRepository.toggleRuleEnabled(rule.id, false)
        }
        assertDropped("95588" to "工资收入8000.00元")

        runBlocking { user.ruleRepository.toggleRuleEnabled(rule.id, true) }
        // The user is subscribed and the rule enabled, but neither message contains 工资.
        assertDropped("95588" to "验证码123456", "10690000" to "快递已签收")
    }

    /** A subscribed user logged in from MainActivity, a ringtone the alert can play, and the created service. */
    private fun subscribedService(code: String): ServiceController<IxveViaService> {
        backend.subscribe(code)
        resetStores()
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { runBlocking { it.userRepository.codelogin(code) } }
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
            ShadowMediaPlayer.MediaInfo(1000, 0)
        )
        return Robolectric.buildService(IxveViaService::class.java).create()
    }

    /** The service the broadcast starts stops itself and records nothing. */
    private fun assertDropped(vararg sms: Pair<String, String>) {
        val service = Robolectric.buildService(IxveViaService::class.java, receive(*sms)).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
        // with its start id: a later SMS's start keeps the service running
        assertEquals(1, shadowOf(service).stopSelfId)
        assertEquals(0, runBlocking { service.ruleRepository.countAlerts().first() })
    }

    /** Android's SMS_RECEIVED broadcast (switched on at home) to the manifest receiver; returns the service start it asks for. */
    private fun receive(vararg sms: Pair<String, String>): Intent {
        // The flag is written before every broadcast because resetStores clears it.
        offMain { app.actionStore.edit { it[IS_SERVICE_ENABLED] = true } }
        app.sendBroadcast(
            Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", sms.map { pdu(it.first, it.second) }.toTypedArray<Any>())
                .putExtra("format", "3gpp")
        )
        var started: Intent? = null
        // Polls Robolectric's queue of started services until the receiver's start request
        // appears.
        waitFor { shadowOf(app).nextStartedService?.also { started = it } != null }
        assertEquals("IXVEVIA_PROCESS_SMS", started!!.action)
        return started!!
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, national sender, UCS-2 text. */
    private fun pdu(from: String, text: String): ByteArray {
        // Sender digits become nibble-swapped bytes, padded with F when the count is odd: 95588
        // becomes 95588F, chunks 95 58 8F, bytes 0x59 0x85 0xF8.
        val sender = (if (from.length % 2 == 1) from + "F" else from).chunked(2)
            .map { (it[1].digitToInt(16) shl 4 or it[0].digitToInt(16)).toByte() }
        // UTF-16BE gives two bytes per character, so a 70-character part is 140 bytes; the byte
        // just before the body holds body.size.
        val body = text.toByteArray(Charsets.UTF_16BE)
        // from.length is the digit count, not the byte count of sender.
        return byteArrayOf(0, 4, from.length.toByte(), 0x81.toByte()) + sender +
            byteArrayOf(0, 8, 0x42, 0x10, 0x80.toByte(), 0x51, 0, 0, 0, body.size.toByte()) + body
    }

    /**
     * Polls every 20 ms for up to 5 s, idling the main looper between checks, and throws
     * IllegalStateException on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
