/*
 * Matches incoming SMS messages against enabled rules and, for each match, plays a looping sound,
 * starts a repeating vibration and posts a notification. alertify reads the enabled rules once,
 * checkMatched evaluates each rule's JsonLogic conditions against a JSON object built from sender
 * and body, and triggerAlert drives playback. Playback tries a MediaPlayer on the music stream
 * first and falls back to the system Ringtone on the ring stream; each path may raise its stream
 * volume and keep the old level. stopAlert undoes all of this, and alertActive makes a new alert
 * stop the running one first.
 */
package com.ixvevia.data.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import com.ixvevia.domain.model.ConditionTargets
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.domain.model.addOperations
import com.ixvevia.domain.repository.RuleRepository
import com.umeng.analytics.MobclickAgent
import eu.afse.jsonlogic.JsonLogic
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Singleton
class AlertManager @Inject constructor(
    private val context: Context,
    private val ruleRepository: RuleRepository,
    private val notificationManager: NotificationManager
) {
    companion object {
        private const val TAG = "AlertManager"
    }

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val vibrator: Vibrator by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    /**
     * Created once at construction for the default ringtone URI and only assigned here; it is the
     * fallback that playDefaultRingtone plays.
     */
    private var currentRingtone: Ringtone? = RingtoneManager.getRingtone(
        context,
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
    )
    /**
     * Holds the player started by playRingtone so stopAlert can stop and release it; null when
     * none is running.
     */
    private var currentMediaPlayer: MediaPlayer? = null

    /**
     * Saved levels stay null when the stream was already at or above its target, so stopAlert
     * restores only streams that were actually raised.
     */
    private var originalVolume: Int? = null
    private var originalRingVolume: Int? = null

    /**
     * Evaluator with the extra operations from addOperations, used by checkMatched for rule
     * conditions.
     */
    private val jsonLogic = addOperations(JsonLogic())

    private var defaultRingtoneUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

    /**
     * playRingtone sees alertActive before it is set here, so a second call first stops the
     * previous alert's sound and restores its saved volumes.
     */
    fun triggerAlert(ruleName: String, message: String, rule: Rule? = null) {
        playRingtone(rule)
        vibrate()
        notificationManager.postAlertNotification(ruleName, message)
        alertActive = true
    }

    private fun vibrate() {
        // Pattern and amplitudes pair by index: wait 0 ms, buzz 300 ms at full strength, pause
        // 100, buzz 300, pause 100, buzz 700. Repeat index 0 loops the whole waveform until
        // vibrator.cancel() in stopAlert.
        val pattern = longArrayOf(0, 300, 100, 300, 100, 700)
        val amplitudes = intArrayOf(0, 255, 0, 255, 0, 255)
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, 0))
    }

    /**
     * Every resource is null-checked, so this can be called when no alert is running.
     */
    fun stopAlert() {
        currentRingtone?.stop()
        currentMediaPlayer?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        currentMediaPlayer = null
        vibrator.cancel()

        // Restore failures are logged rather than thrown so the remaining cleanup still runs; flag
        // 0 shows no volume UI.
        originalVolume?.let {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0)
            } catch (e: SecurityException) {
                Log.w(TAG, "Failed to restore music volume: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error restoring music volume: ${e.message}")
            }
        }
        // Cleared even if restoring failed, so a later stopAlert does not reapply an old level.
        originalVolume = null

        originalRingVolume?.let {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, it, 0)
            } catch (e: SecurityException) {
                Log.w(TAG, "Failed to restore ring volume: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error restoring ring volume: ${e.message}")
            }
        }
        originalRingVolume = null
        alertActive = false
    }

    private fun playRingtone(rule: Rule? = null) {
        // A new alert first ends a running one, so its player is released and its saved volume restored.
        if (alertActive) stopAlert()
        // Raise the music stream to 60% if it is lower; remember the old level for stopAlert()
        try {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Example: a max of 15 gives a target of 9; a current level of 5 is raised to 9 and 5
            // is saved, while a level of 12 is left alone and nothing is saved.
            val targetVolume = (maxVolume * 0.6).toInt()
            if (originalVolume!! < targetVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
            } else {
                originalVolume = null
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "Failed to adjust music volume: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error adjusting music volume: ${e.message}")
        }

        var mediaPlayer: MediaPlayer? = null
        try {
            // A null or empty rule.ringtone selects the default URI; otherwise the string is
            // parsed, and the !! cannot fail because isNullOrEmpty was false.
            val ringtoneUri = if (rule?.ringtone.isNullOrEmpty()) {
                defaultRingtoneUri
            } else {
                Uri.parse(rule!!.ringtone!!)
            }
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(context, ringtoneUri)
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.isLooping = true
            // prepare() is synchronous, so an unreadable URI throws here or in setDataSource and
            // reaches the catch.
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Stored only after start succeeds, so stopAlert never handles a half-built player.
            currentMediaPlayer = mediaPlayer
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play custom ringtone: ${e.message}")
            mediaPlayer?.release()
            playDefaultRingtone()
        }
    }

    private fun playDefaultRingtone() {
        try {
            // Same 60% rule as the music stream, applied to the ring stream.
            originalRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
            val targetVolume = (maxVolume * 0.6).toInt()
            if (originalRingVolume!! < targetVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, targetVolume, 0)
            } else {
                originalRingVolume = null
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "Failed to adjust ring volume: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error adjusting ring volume: ${e.message}")
        }

        // If getRingtone returned null at construction, nothing plays here.
        currentRingtone?.let {
            it.isLooping = true
            it.play()
        }
    }

    /**
     * Volatile so isAlertActive called from another thread sees the latest value.
     */
    @Volatile
    private var alertActive: Boolean = false

    /**
     * For each matched pair this logs an analytics event, triggers the alert and records a
     * RuleAlert with the current time; several matches in one batch restart the sound each time,
     * leaving the last rule's ringtone playing.
     */
    suspend fun alertify(smsMessages: Array<SmsMessageData>): List<MatchedPair> {
        val enabledRules = getEnabledRules()
        val matched = checkMatched(enabledRules, smsMessages)
        for (pair in matched) {
            Log.d("smsdebug", "==========> AlertManager alert ${pair.rule.name}")
            MobclickAgent.onEventObject(context,"alert",mapOf("key" to "default"))
            triggerAlert(pair.rule.name, pair.message.messageBody, pair.rule)
            ruleRepository.recordAlerts(listOf(RuleAlert(ruleName = pair.rule.name, alertTime = System.currentTimeMillis())))
        }
        return matched
    }

    /**
     * Takes only the first emission of the rules flow, giving a snapshot rather than a live list.
     */
    suspend fun getEnabledRules(): List<Rule> {
        return ruleRepository.getAllRules().map { rules ->
            rules.filter { it.isEnabled }
        }.first()
    }

    fun checkMatched(rules: List<Rule>, messages: Array<SmsMessageData>): List<MatchedPair> {
        val result = mutableListOf<MatchedPair>()
        for (msgData in messages) {
            Log.d("smsdebug", "==============> checkMatched: ${msgData.messageBody}")
            // The condition input is a JSON object with two ConditionTargets keys, holding the
            // sender address and the message body.
            val msgJson = Json.encodeToString(
                mapOf(
                    ConditionTargets.senderPhone to msgData.originatingAddress,
                    ConditionTargets.message to msgData.messageBody
                )
            )
            // Only the first matching rule is paired with each message
            for (rule in rules) {
                val output = jsonLogic.apply(rule.conditions, msgJson)
                // A match needs the output's text to be "true" in any letter case; other truthy
                // values do not count.
                if (output.toString().toBoolean()) {
                    result.add(MatchedPair(rule, msgData))
                    break
                }
            }
        }
        return result
    }

    /**
     * Same as triggerAlert but posts no notification.
     */
    fun triggerAlertWithoutNotification(rule: Rule? = null) {
        playRingtone(rule)
        vibrate()
        alertActive = true
    }

    fun isAlertActive(): Boolean = alertActive
}
