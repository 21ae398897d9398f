/*
 * One button toggles between starting and stopping a recording. Starting needs RECORD_AUDIO: when
 * it is missing, the launcher asks for it and starts recording as soon as it is granted. The
 * recorder and the recording flag live in remembered state that the dispose handler shares. The
 * output path is fixed when the dialog first composes, so a second recording in the same dialog
 * writes to the same file.
 */
package com.ixvevia.presentation.components

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import java.io.File

/**
 * 录音对话框：开始录音，停止后把录音文件的Uri交给onRecordingCompleted
 */
@Composable
fun AudioRecorderDialog(
    onDismiss: () -> Unit,
    onRecordingCompleted: (Uri) -> Unit
) {
    val context = LocalContext.current
    val mediaRecorder: MutableState<MediaRecorder?> = remember { mutableStateOf(null) }
    val isRecording = remember { mutableStateOf(false) }
    // A timestamped .m4a in the app's private files directory; the name is chosen once per dialog
    // instance.
    val outputFile = remember { File(context.filesDir, "ringtone_${System.currentTimeMillis()}.m4a") }

    fun startRecording() {
        // The no-argument MediaRecorder constructor is deprecated, and the warning is suppressed.
        @Suppress("DEPRECATION")
        mediaRecorder.value = MediaRecorder().apply {
            // Source, format, encoder and output file must be set in this order, before prepare(),
            // and start() only after prepare(); otherwise MediaRecorder throws
            // IllegalStateException.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(outputFile.absolutePath)
            prepare()
            start()
        }
        // Set only after start() returns, so a throwing prepare or start leaves isRecording false.
        isRecording.value = true
    }

    // On a grant, recording starts at once. A denial does nothing and leaves the dialog idle.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRecording()
    }

    // Stops and releases the recorder when the dialog leaves the composition.
    DisposableEffect(Unit) { AudioRecorderDisposeResult(mediaRecorder, isRecording) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("录制声音") },
        text = { Text(if (isRecording.value) "正在录音…" else "点击开始录音") },
        confirmButton = {
            TextButton(onClick = {
                if (isRecording.value) {
                    // stop() finalizes the file before release(). The reference is then cleared so
                    // no released recorder remains in state.
                    mediaRecorder.value?.stop()
                    mediaRecorder.value?.release()
                    mediaRecorder.value = null
                    isRecording.value = false
                    onRecordingCompleted(Uri.fromFile(outputFile))
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startRecording()
                } else {
                    launcher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }) {
                Text(if (isRecording.value) "停止录音" else "开始录音")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        }
    )
}
