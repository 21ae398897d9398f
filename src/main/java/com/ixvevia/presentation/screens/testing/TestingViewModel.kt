/*
 * Backs a screen that tries a typed sender number and message against the enabled alert rules
 * without a real SMS arriving. The text fields write into TestingUiState through the change
 * handlers. The test button runs the match on viewModelScope and opens a result dialog, which
 * onDismissDialog closes.
 */
package com.ixvevia.presentation.screens.testing

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvevia.data.service.AlertManager
import com.ixvevia.data.service.NotificationManager
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.domain.repository.RuleRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

data class TestingUiState(
    val showDialog: Boolean = false,
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val senderPhone: String = "",
    val messageInput: String = ""
)

@HiltViewModel
class TestingViewModel @Inject constructor(
    private val ruleRepository: RuleRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Compose state with a private setter: every handler replaces it with a copy, so the screen
     * recomposes on each change.
     */
    var uiState by mutableStateOf(TestingUiState())
        private set
    /**
     * Built here from the injected repository and application context rather than injected itself.
     */
    private val alertManager = AlertManager(context, ruleRepository, NotificationManager(context))

    fun onDismissDialog() {
        uiState = uiState.copy(showDialog = false)
    }

    fun onSenderPhoneChanged(newValue: String) {
        uiState = uiState.copy(senderPhone = newValue)
    }

    fun onMessageInputChanged(newValue: String) {
        uiState = uiState.copy(messageInput = newValue)
    }

    fun onTestButtonClicked() {
        viewModelScope.launch {
            val sms = SmsMessageData(uiState.senderPhone, uiState.messageInput)
            // 与服务相同：用已启用的规则匹配
            val matched = alertManager.checkMatched(alertManager.getEnabledRules(), arrayOf(sms))
            // Only the first matched rule's name is shown, even when several rules match; an empty
            // match list gives the no-rule message.
            uiState = uiState.copy(
                showDialog = true,
                dialogTitle = "测试结果",
                dialogMessage = if (matched.isNotEmpty()) {
                    "可触发提醒规则：${matched.first().rule.name}"
                } else {
                    "没有可触发的提醒规则"
                }
            )
        }
    }
}
