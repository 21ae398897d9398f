/*
 * Lists the device's audio files in a dialog after making sure the read permission is held. The
 * permission name depends on the API level. It is requested once when the dialog first composes,
 * and the result is kept in granted, which also keys the media query, so a grant reruns the query.
 * A query that throws yields an empty list, shown as a not-found message. Tapping a row reports
 * the file and then closes the dialog.
 */
package com.ixvevia.presentation.components

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * 音频文件选择对话框：列出设备上的音频，点击一项即选中并关闭
 */
@Composable
fun AudioFilePickerDialog(
    onDismiss: () -> Unit,
    onAudioFileSelected: (AudioFile) -> Unit
) {
    val context = LocalContext.current
    // READ_MEDIA_AUDIO exists from API 33 (TIRAMISU). Earlier versions guard media reads with
    // READ_EXTERNAL_STORAGE.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    // Starts from the current grant, so no request is made when the permission is already held.
    // remember keeps the value across recompositions but not across configuration changes.
    var granted by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
    // The result callback overwrites granted. A denial leaves it false and keeps the list from the
    // first query.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = it }
    // Keyed on Unit, so the request fires once each time the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        if (!granted) launcher.launch(permission)
    }
    // Queried again once the permission is granted. Without it older systems throw and newer
    // ones list only this app's own files.
    val audioFiles = remember(granted) { runCatching { queryAudioFiles(context) }.getOrDefault(emptyList()) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("选择音频文件") },
        text = {
            if (audioFiles.isEmpty()) {
                Text("没有找到音频文件")
            } else {
                LazyColumn {
                    // Durations from MediaStore are in milliseconds and are shown in whole seconds
                    // by integer division; for example, 125500 ms shows as 125s.
                    items(audioFiles) { audioFile ->
                        ListItem(
                            headlineContent = { Text(audioFile.title) },
                            supportingContent = { Text("${audioFile.duration / 1000}s") },
                            modifier = Modifier.clickable {
                                // The selection is reported before onDismiss, so the caller
                                // receives the file before being asked to close the dialog.
                                onAudioFileSelected(audioFile)
                                onDismiss()
                            }
                        )
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        }
    )
}

/**
 * Queries every audio row on the external volume, with no selection and no sort order, so rows
 * come in the provider's order. Each row becomes an AudioFile whose uri is the collection URI with
 * the row id appended.
 */
private fun queryAudioFiles(context: Context): List<AudioFile> {
    val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION
    )
    val audioFiles = mutableListOf<AudioFile>()
    // If query returns null, the list stays empty. use closes the cursor even when a column lookup
    // throws.
    context.contentResolver.query(collection, projection, null, null, null)?.use { cursor ->
        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
        val titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
        val durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
        while (cursor.moveToNext()) {
            val id = cursor.getLong(idIndex)
            audioFiles.add(
                AudioFile(
                    id = id,
                    title = cursor.getString(titleIndex),
                    duration = cursor.getLong(durationIndex),
                    uri = ContentUris.withAppendedId(collection, id)
                )
            )
        }
    }
    // Rows are returned in cursor order, without deduplication.
    return audioFiles
}
