package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvevia.presentation.components.logiceditor.LogicModel

// Scaffold body of the rule settings screen: one scrolling column with the header sections,
// a row per logic item, and the trailing settings sections.
internal class RuleSettingScreen10(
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
            item {
                RuleSettingScreen10_1_1_1(uiState, viewModel)(this)
            }
            // This section takes no arguments, so it uses a shared static lambda.
            item(content = ComposableSingletonsRuleSettingScreen.lambda10)
            // Each logic item is keyed by its own index.
            items(
                count = logicModel.uiState.items.size,
                key = { index -> index }
            ) { index ->
                RuleSettingScreen10_1_1_3(logicModel)(this, index)
            }
            // The trailing sections always follow the logic rows, in this fixed order.
            item {
                RuleSettingScreen10_1_1_4(viewModel)(this)
            }
            item {
                RuleSettingScreen10_1_1_5(uiState, viewModel)(this)
            }
            item {
                // The picker and recorder flags are passed as MutableState so this section can
                // change them, not only read them.
                RuleSettingScreen10_1_1_6(uiState, viewModel, showAudioPicker, showAudioRecorder)(this)
            }
        }
    }
}
