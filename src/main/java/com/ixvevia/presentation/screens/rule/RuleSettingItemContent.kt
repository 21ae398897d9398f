/*
 * Draws the rule-test section of the rule settings list: a heading row, then a column with a
 * sender-phone field, a message field, a result line and a test button. The text fields are
 * controlled: they show the values held in uiState and pass each edit to a change object built
 * around viewModel. The test button also goes through such an object. The result line is driven
 * only by uiState.testResult, so it shows whatever result the state holds at recomposition.
 */
package com.ixvevia.presentation.screens.rule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * Holds one state snapshot and the view model. invoke renders the section into a lazy list item,
 * and the item scope is not used.
 */
internal class RuleSettingItemContent(
    private val uiState: RuleSettingUiState,
    private val viewModel: RuleSettingViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                "规则测试",
                style = MaterialTheme.typography.headlineMedium
            )
        }

        // imePadding adds the soft keyboard's insets as padding, so the fields and button stay
        // above the keyboard while it is open.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both are read here, in composition, so the Done action below can use them later from
            // its callback.
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current

            // ImeAction.Next with no explicit action uses the default, which moves focus to the
            // next focusable, here the message field.
            OutlinedTextField(
                value = uiState.senderPhone,
                onValueChange = RuleSenderPhoneChangedReference(viewModel),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("发件人号码") },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Next
                ),
                maxLines = 1
            )

            // Done first clears focus and then hides the keyboard. The controller can be null, so
            // hiding is skipped when none is available.
            OutlinedTextField(
                value = uiState.messageInput,
                onValueChange = RuleMessageInputChangedReference(viewModel),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("短信内容") },
                placeholder = { Text("在此输入短信内容") },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                ),
                minLines = 6
            )

            // 0: rule not triggered, 1: rule triggered, otherwise no result yet
            when (uiState.testResult) {
                // A result of 0 is shown in the error color, prompting a check of the message text
                // or the rule logic.
                0 -> Text(
                    "无法触发本条提醒规则，请检查短信内容或者规则逻辑",
                    color = MaterialTheme.colorScheme.error
                )

                // A result of 1 is shown in the tertiary color as a success message.
                1 -> Text(
                    "可触发本条提醒规则",
                    color = MaterialTheme.colorScheme.tertiary
                )

                else -> Unit
            }

            // The click is handed to viewModel through RuleTestClickedReference. The result line
            // updates only when new state with a testResult arrives.
            FilledTonalButton(
                onClick = RuleTestClickedReference(viewModel)
            ) {
                Text("开始测试")
            }
        }
    }
}
