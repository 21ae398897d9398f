package com.ixvevia.presentation.screens.rule

import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixvevia.domain.model.ActionOnDevice
import com.ixvevia.domain.model.ActionOnInbox
import com.ixvevia.domain.model.BoxInfo
import com.ixvevia.presentation.components.AudioFile
import com.ixvevia.presentation.components.AudioFilePickerDialog
import com.ixvevia.presentation.components.AudioRecorderDialog
import com.ixvevia.presentation.components.DropDownField
import com.ixvevia.presentation.components.NavigationItemGroupedWithIcon
import com.ixvevia.presentation.components.SwitchGroupedWithIcon
import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowLeft
import compose.icons.tablericons.DeviceMobileVibration
import compose.icons.tablericons.Microphone
import compose.icons.tablericons.Music
import compose.icons.tablericons.Repeat
import compose.icons.tablericons.Trash
import kotlin.io.use

@Composable
fun getAudioFileDisplayName(uri: String): String {
    val context = LocalContext.current
    // This is keyed on uri, so the resolver query runs only when the URI changes, not on every
    // recomposition.
    return remember(uri) {
        if (uri.isEmpty()) return@remember ""
        
        try {
            val parsedUri = Uri.parse(uri)
            
            // Only content URIs go through the resolver. Other schemes go straight to the path
            // fallback below.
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
                
                // use closes the cursor even when return@remember leaves the block early. A null
                // cursor skips the lookup and drops to the path fallback.
                cursor?.use {
                    if (it.moveToFirst()) {
                        // getColumnIndex returns -1 for a column the provider does not expose, so
                        // each index is checked before getString reads it.
                        val displayNameIndex = it.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)
                        val titleIndex = it.getColumnIndex(MediaStore.Audio.Media.TITLE)
                        
                        val displayName = if (displayNameIndex >= 0) it.getString(displayNameIndex) else null
                        val title = if (titleIndex >= 0) it.getString(titleIndex) else null
                        // DISPLAY_NAME is preferred, then TITLE, then the last path segment,
                        // because either column can be missing or null.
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
    // Plain remember holds these flags across recompositions but not across a configuration
    // change, so an open dialog closes then.
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var showAudioPicker by remember { mutableStateOf(false) }
    var showAudioRecorder by remember { mutableStateOf(false) }

    // 铃声选择 Launcher
    rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            model.onRingtoneSelected(it.toString())
        }
    }

    // 删除确认对话框
    if (showDeleteConfirm) {
        // Confirming deletes the rule and leaves the screen in one step. Dismissing only clears
        // the flag.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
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
                TextButton(onClick = { showDeleteConfirm = false }) {
                    Text("取消")
                }
            }
        )
    }

    // 音频文件选择对话框
    if (showAudioPicker) {
        // Picking a file only stores its URI. showAudioPicker is cleared here solely through
        // onDismiss.
        AudioFilePickerDialog(
            onDismiss = { showAudioPicker = false },
            onAudioFileSelected = { audioFile: AudioFile ->
                model.onRingtoneSelected(audioFile.uri.toString())
            }
        )
    }

    // 音频录制对话框
    if (showAudioRecorder) {
        // A finished recording both stores its URI and clears showAudioRecorder, closing the
        // recorder.
        AudioRecorderDialog(
            onDismiss = { showAudioRecorder = false },
            onRecordingCompleted = { uri: Uri ->
                model.onRingtoneSelected(uri.toString())
                showAudioRecorder = false
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("规则设置") },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(TablerIcons.ArrowLeft, "返回")
                    }
                },
                actions = {
                    if (uiState.ruleId > 0) {
                        IconButton(onClick = { showDeleteConfirm = true }) {
                            Icon(TablerIcons.Trash, "删除")
                        }
                    }
                }
            )
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(16.dp)
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // navigateUp follows onSave directly in the same click handler.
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
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DropDownField(
                label = "分拣结果",
                value = uiState.destinyBoxInfo.name,
                items = logicModel.destinyBoxListInfo.value,
                onValueChange = model::onDestinyBoxSelected,
                getItemValue = { it.name }
            )

            // A destination box with id -1 hides the inbox action picker. Every other box shows
            // it.
            if (uiState.destinyBoxInfo.id != -1L) {
                DropDownField(
                    label = "处理动作",
                    value = uiState.actionOnInbox.value,
                    items = ActionOnInbox.entries.toList(),
                    onValueChange = model::onActionOnInboxSelect,
                    getItemValue = { it.value }
                )
            }
            // The device action picker appears only when the chosen box's policy is DELIVER.
            if (uiState.destinyBoxInfo.value == BoxInfo.PolicyEnum.DELIVER) {
                DropDownField(
                    label = "设备处理动作",
                    value = uiState.actionOnDevice.value,
                    items = ActionOnDevice.entries.toList(),
                    onValueChange = model::onActionOnDeviceSelect,
                    getItemValue = { it.value }
                )
            }
            
            // WARNING boxes get the reminder keyword field and its help text. The vibration and
            // ringtone settings below are hidden for them.
            if (uiState.destinyBoxInfo.value == BoxInfo.PolicyEnum.WARNING) {
                OutlinedTextField(
                    value = uiState.tips.value,
                    onValueChange = model::onTipsInfoChanged,
                    label = { Text("提醒规则") },
                    minLines = 3,
                    modifier = Modifier.fillMaxWidth()
                )

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceTint
                    )
                ) {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 18.dp)) {
                        // The help text tells the user that keywords may be Chinese or English and
                        // are comma separated. They take effect only with "放入收件箱", and system
                        // numbers and messages with system keywords never trigger a reminder.
                        Text("* 支持中/英文，用逗号分隔\n" +
                                "* 仅在选择\"放入收件箱\"时才会生效\n" +
                                "* 系统号码和包含系统关键词的短信均不会触发提醒\n" +
                                "* 只有当需要对多种短信类别进行重要性分类时再设置\n" +
                                "* 多种分类中如果不需要某一项等级，留空就好",
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodyLarge,
                            textAlign = TextAlign.Start)
                    }
                }

            }

            // Vibration and ringtone settings apply to every policy except WARNING.
            if (uiState.destinyBoxInfo.value != BoxInfo.PolicyEnum.WARNING) {
                // 震动条
                SwitchGroupedWithIcon(
                    checked = uiState.withVibration,
                    onCheckedChange = model::onWithVibrationChanged,
                    icon = TablerIcons.DeviceMobileVibration,
                    titleText = "震动提示",
                    subText = "分拣过程中震动提示"
                )

                // 循环响铃
                SwitchGroupedWithIcon(
                    checked = uiState.playLoopRingtone,
                    onCheckedChange = model::onPlayLoopRingtoneChanged,
                    icon = TablerIcons.Repeat,
                    titleText = "响铃",
                    subText = "分拣过程中响铃提示"
                )

                // 消息提示音
                if (uiState.playLoopRingtone) {
                    // The subtext shows the default-ringtone label while loopRingtone is empty.
                    NavigationItemGroupedWithIcon(
                        icon = TablerIcons.Music,
                        titleText = "选择铃声",
                        subText = if (uiState.loopRingtone.isEmpty()) "默认铃声" else "点击选择",
                        onClick = { }
                    )

                    // 音频选择按钮
                    Button(
                        onClick = { showAudioPicker = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondaryContainer
                        )
                    ) {
                        Icon(TablerIcons.Music, "选择音频文件")
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("选择系统音频文件")
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    // 录制声音按钮
                    Button(
                        onClick = { showAudioRecorder = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.tertiaryContainer
                        )
                    ) {
                        Icon(TablerIcons.Microphone, "录制声音")
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("录制声音")
                    }

                    // 显示已选铃声列表
                    if (uiState.loopRingtone.isNotEmpty()) {
                        // The selected-ringtone card appears only once a ringtone URI is stored.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(shape = RoundedCornerShape(12.dp)),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surfaceVariant
                            )) {

                            // 获取音频文件的显示名称
                            val displayName = getAudioFileDisplayName(uiState.loopRingtone)
                            
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // checkbox
                                Checkbox(
                                    checked = true,
                                    onCheckedChange = { }
                                )

                                Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                                    Text(
                                        displayName.ifEmpty { "自定义铃声" },
                                        style = MaterialTheme.typography.bodyLarge,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    // ringtoneLength is multiplied by 60 for display in seconds.
                                    // For example, a value of 2 shows "长度: 120s".
                                    Text(
                                        "长度: ${uiState.ringtoneLength * 60}s",
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                }

                                // The weighted spacer takes the leftover row width, keeping the
                                // checkbox and text at the start.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }

            // Trailing space keeps the last item clear of the end of the scrolling column.
            Spacer(Modifier.height(16.dp))
        }
    }
}
