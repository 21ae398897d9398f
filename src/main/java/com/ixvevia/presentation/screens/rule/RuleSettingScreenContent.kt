/*
 * Builds the rule settings body as one LazyColumn in a fixed order: name field, logic heading, one
 * row per logic item, add-group button, remaining settings, then the ringtone section. State comes
 * from two places: RuleSettingUiState for the name, settings and ringtone, and LogicModel's own
 * uiState for the logic rows. Ringtone picking and recording do not happen here; their buttons
 * only set the shared MutableState flags. Clearing the ringtone goes straight to the view model.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import compose.icons.TablerIcons
import compose.icons.tablericons.Microphone
import compose.icons.tablericons.Music

import com.ixvevia.presentation.components.logiceditor.LogicModel

// Scaffold body of the rule settings screen: one scrolling column with the header sections,
// a row per logic item, and the trailing settings sections.
internal class RuleSettingScreenContent(
    private val uiState: RuleSettingUiState,
    private val viewModel: RuleSettingViewModel,
    private val logicModel: LogicModel,
    private val showAudioPicker: MutableState<Boolean>,
    private val showAudioRecorder: MutableState<Boolean>
) {
    /**
     * The padding argument is the content padding supplied by the enclosing scaffold.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Outer padding comes before background, so the background covers only the area inside the
        // scaffold padding. The 16 dp content padding scrolls along with the items.
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(16.dp)
        ) {
            // The name field is always the first item. The two lambdas passed in are its label and
            // its placeholder.
            item {
                RuleNameFieldItem(uiState, viewModel, { Text("规则名称") }, { Text("请输入规则名称") })
            }
            // Header of the logic groups.
            item {
                // The 16 dp top padding separates the heading from the name field, and the 8 dp
                // bottom padding leads into the first logic row.
                Text(
                    "规则逻辑",
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.headlineMedium
                )
            }
            // Each logic item is keyed by its own index.
            items(
                count = logicModel.uiState.items.size,
                key = { index -> index }
            ) { index ->
                RuleLogicItem(logicModel, index)
            }
            // The trailing sections always follow the logic rows, in this fixed order.
            item {
                // The trailing lambda is the button's content: an icon, the standard icon gap, and
                // the label.
                RuleAddGroupButton(viewModel) {
                    Icon(Icons.TwoTone.Add, contentDescription = "add")
                    // ButtonDefaults.IconSpacing is the Material gap between a button's icon and
                    // its text.
                    Spacer(Modifier.size(ButtonDefaults.IconSpacing))
                    Text("添加条件组")
                }
            }
            item {
                // RuleSettingItemContent is built from the state and view model, then invoked with
                // this item's LazyItemScope.
                RuleSettingItemContent(uiState, viewModel)(this)
            }
            // The heading, the optional selected-ringtone card and both buttons share one lazy
            // item, so they scroll and recompose together.
            item {
                // The picker and recorder flags are passed as MutableState so this section can
                // change them, not only read them.
                Text(
                    "提醒铃声",
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.headlineMedium
                )

                // 显示已选铃声
                if (uiState.ringtone.isNotEmpty()) {
                    // The selected-ringtone card appears only once a ringtone URI is stored.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .clip(shape = RoundedCornerShape(12.dp)),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant
                        )) {

                        // 获取音频文件的显示名称
                        val displayName = getAudioFileDisplayName(uiState.ringtone)

                        // The name takes the remaining width through weight, which leaves the
                        // clear button at its natural size on the right.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // When the display-name lookup returns an empty string, a generic
                            // custom-ringtone label is shown instead.
                            Text(
                                displayName.ifEmpty { "自定义铃声" },
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.SemiBold
                            )
                            // This only calls the view model. The card stays until
                            // uiState.ringtone reads empty on a later composition.
                            TextButton(onClick = { viewModel.onRingtoneClear() }) {
                                Text("清除铃声")
                            }
                        }
                    }
                }

                // 音频选择按钮
                Button(
                    onClick = { showAudioPicker.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                    )
                ) {
                    // The icon carries the accessibility description, because the button's text is
                    // drawn by RingtoneButtonLabel.
                    Icon(TablerIcons.Music, "选择音频文件")
                    Spacer(modifier = Modifier.width(8.dp))
                    // RingtoneButtonLabel is built from uiState and invoked with the button's
                    // RowScope, so its text follows the current ringtone state.
                    RingtoneButtonLabel(uiState)(this)
                }

                // Keeps an 8 dp gap between the picker button and the recorder button.
                Spacer(modifier = Modifier.height(8.dp))

                // 录制声音按钮
                Button(
                    onClick = { showAudioRecorder.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                    )
                ) {
                    // Unlike the picker button, this button's label is fixed text and does not
                    // depend on the selected ringtone.
                    Icon(TablerIcons.Microphone, "录制声音")
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("录制声音")
                }
            }
        }
    }
}
