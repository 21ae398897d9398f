/*
 * Stops and releases the MediaRecorder held in shared Compose state when the DisposableEffect
 * ends, checking the shared recording flag first.
 */
package com.ixvevia.presentation.components

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * DisposableEffect 结果类
 */
class AudioRecorderDisposeResult(
    private val mediaRecorderState: MutableState<MediaRecorder?>,
    private val isRecordingState: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        mediaRecorderState.value?.let { recorder ->
            try {
                // Only a running recorder is stopped, because stop() on a recorder that never
                // started throws.
                if (isRecordingState.value) {
                    recorder.stop()
                }
            } catch (e: Exception) {
                // Failures are only logged, so disposal still reaches release().
                e.printStackTrace()
            } finally {
                // Released even when stop() fails, so the recorder is not held.
                recorder.release()
            }
        }
    }
}
