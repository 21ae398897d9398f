/*
 * Renders the screen for editing one rule and turns audio URIs into readable names.
 * RuleSettingScreen holds three boolean flags that open a delete confirmation, an audio file
 * picker and a recorder. Each of these audio sources ends in
 * RuleSettingViewModel.onRingtoneSelected, which receives the URI as a string. The flags are
 * handed to the top bar actions and to the content builder, so those parts open dialogs by
 * flipping shared state. Save and delete both call the model first and then navigate up.
 */
package com.ixvevia.presentation.screens.rule

import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixvevia.presentation.components.AudioFile
import com.ixvevia.presentation.components.AudioFilePickerDialog
import com.ixvevia.presentation.components.AudioRecorderDialog
import kotlin.io.use

/**
 * Resolves a label for a stored URI string. For content URIs it asks the content resolver for the
 * audio display name, then the title. Otherwise it falls back to the text after the last slash.
 */
@Composable
fun getAudioFileDisplayName(uri: String): String {
    val context = LocalContext.current
    // Keyed on uri, so the resolver query runs again only when the string changes, not on every
    // recomposition.
    return remember(uri) {
        // An empty string yields an empty label without being parsed.
        if (uri.isEmpty()) return@remember ""
        
        try {
            val parsedUri = Uri.parse(uri)
            
            // Only content URIs are queried; file paths and other schemes go straight to the
            // fallback at the end.
            if (parsedUri.scheme == "content") {
                val cursor = context.contentResolver.query(
                    parsedUri,
                    arrayOf(
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.TITLE
                    ),
                    null,
                    null,
                    null
                )
                
                // use closes the cursor on every path, including the early return. A null cursor,
                // or one with no rows, falls through to the fallback.
                cursor?.use {
                    if (it.moveToFirst()) {
                        val displayNameIndex = it.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)
                        val titleIndex = it.getColumnIndex(MediaStore.Audio.Media.TITLE)
                        
                        val displayName = if (displayNameIndex >= 0) it.getString(displayNameIndex) else null
                        val title = if (titleIndex >= 0) it.getString(titleIndex) else null
                        return@remember displayName ?: title ?: uri.substringAfterLast("/")
                    }
                }
            }
        } catch (e: Exception) {
            // 解析失败时返回URI的最后一部分
        }
        
        // 默认返回文件名部分
        uri.substringAfterLast("/")
    }
}

/**
 * Wires the view model into a Scaffold; uiState and logicModel are read from the model and passed
 * into the top bar actions and the content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RuleSettingScreen(
    modifier: Modifier = Modifier,
    model: RuleSettingViewModel = hiltViewModel(),
    navController: NavController
) {
    val uiState = model.uiState
    val logicModel = model.logicModel
    val context = LocalContext.current
    // These flags are created here and passed down so the top bar and content can open the
    // dialogs. remember keeps them across recompositions, but not across configuration changes.
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val showAudioPicker = remember { mutableStateOf(false) }
    val showAudioRecorder = remember { mutableStateOf(false) }

    // 铃声选择 Launcher
    rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            model.onRingtoneSelected(it.toString())
        }
    }

    // 删除确认对话框
    if (showDeleteConfirm.value) {
        // Confirming deletes through the model and leaves the screen. The flag itself is cleared
        // only by dismissing the dialog or pressing cancel.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            title = { Text("确认删除") },
            confirmButton = {
                Button(
                    onClick = {
                        model.onDelete()
                        navController.navigateUp()
                    }
                ) {
                    Text("删除")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm.value = false }) {
                    Text("取消")
                }
            }
        )
    }

    // 音频文件选择对话框
    if (showAudioPicker.value) {
        // Picking a file updates the ringtone but does not clear the flag here; the dialog closes
        // only through onDismiss.
        AudioFilePickerDialog(
            onDismiss = { showAudioPicker.value = false },
            onAudioFileSelected = { audioFile: AudioFile ->
                model.onRingtoneSelected(audioFile.uri.toString())
            }
        )
    }

    // 音频录制对话框
    if (showAudioRecorder.value) {
        // Unlike the picker, a finished recording both sets the ringtone and closes the dialog.
        AudioRecorderDialog(
            onDismiss = { showAudioRecorder.value = false },
            onRecordingCompleted = { uri: Uri ->
                model.onRingtoneSelected(uri.toString())
                showAudioRecorder.value = false
            }
        )
    }

    // The navigation icon and actions helpers return composable lambdas that are invoked in place.
    // The actions lambda receives the TopAppBar row scope as this, and the content receives the
    // Scaffold padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("规则设置") },
                navigationIcon = { RuleSettingNavigationIcon(navController)() },
                actions = { RuleSettingTopBarActions(uiState, showDeleteConfirm)(this) }
            )
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(16.dp)
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // Calls onSave before navigateUp, in the same order as the delete confirmation.
                Button(
                    onClick = {
                        model.onSave()
                        navController.navigateUp()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text("保存")
                }
            }
        }
    ) { paddingValues ->
        RuleSettingScreenContent(uiState, model, logicModel, showAudioPicker, showAudioRecorder)(paddingValues)
    }
}
