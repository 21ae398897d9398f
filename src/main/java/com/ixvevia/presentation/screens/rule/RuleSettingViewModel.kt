/*
 * Backs the rule editing screen: it loads one rule by its route id into Compose state and a
 * LogicModel, applies edits as immutable copies of RuleSettingUiState, and saves or deletes
 * through RuleRepository. The condition tree lives in logicModel, and save and test serialize it
 * with toJSON, so uiState.conditions only reflects what was loaded. Loading runs in a coroutine
 * started from the constructor, so the screen first shows the defaults and then the stored rule
 * once it arrives. Testing runs AlertManager's matching against a sample SMS without writing
 * anything.
 */
package com.ixvevia.presentation.screens.rule

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.ixvevia.data.service.AlertManager
import com.ixvevia.data.service.NotificationManager
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.domain.repository.RuleRepository
import com.ixvevia.navigation.RuleRoute
import com.ixvevia.presentation.components.logiceditor.LogicModel
import com.ixvevia.presentation.components.logiceditor.LogicRoot
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

@HiltViewModel
class RuleSettingViewModel @Inject constructor(
        savedStateHandle: SavedStateHandle,
        @ApplicationContext private val context: Context,
        internal val ruleRepository: RuleRepository
) : ViewModel() {

    /**
     * Editable condition tree; onSave and onTestClicked read its state, so it decides what gets
     * stored or tested.
     */
    val logicModel = LogicModel()
    /**
     * Compose observes this; each change replaces the whole object through copy so recomposition
     * sees a new value.
     */
    var uiState
        by mutableStateOf(
                RuleSettingUiState()
        )
        private set
    /**
     * Route arguments restored from saved state; its id chooses update versus insert in onSave,
     * with -1 meaning a new rule.
     */
    val ruleRoute = savedStateHandle.toRoute<RuleRoute>()
    /**
     * Built with its own NotificationManager; here it is only used for the match check in
     * onTestClicked.
     */
    private val alertManager = AlertManager(context, ruleRepository, NotificationManager(context))

    init {
        init(ruleRoute.id)
    }

    /**
     * A null or -1 id keeps the defaults, and an unknown id leaves state untouched. For a found
     * rule, a null ringtone becomes an empty string and the conditions JSON is parsed into
     * LogicModel's operator and items. A NumberFormatException from the lookup or the parse is
     * swallowed.
     */
    fun init(ruleId: Int?) {
        viewModelScope.launch {
            val id = ruleId ?: return@launch
            if (id == -1) return@launch
            try {
                val rule = ruleRepository.getRuleById(id)
                if (rule != null) {
                    uiState =
                            uiState.copy(
                                    id = rule.id,
                                    ruleName = rule.name,
                                    conditions = rule.conditions,
                                    isEnabled = rule.isEnabled,
                                    ringtone = rule.ringtone ?: ""
                            )
                    // 恢复LogicModel的状态
                    val rootItem = LogicRoot.fromJSON(rule.conditions)
                    logicModel.uiState =
                            logicModel.uiState.copy(
                                    operator = rootItem.operator,
                                    items = rootItem.items
                            )
                }
            } catch (_: NumberFormatException) {
                // 数字格式错误，忽略
            }
        }
    }

    fun onRuleNameChanged(name: String) {
        uiState = uiState.copy(ruleName = name)
    }

    fun onSave() {
        // NonCancellable lets the write finish even if viewModelScope is cancelled because the
        // screen closes right after saving.
        viewModelScope.launch(NonCancellable) {
            if (ruleRoute.id != -1) {
                val rule =
                        Rule(
                                ruleRoute.id,
                                uiState.ruleName,
                                logicModel.uiState.toJSON(),
                                uiState.isEnabled,
                                uiState.ringtone // 保存当前选择的铃声
                        )
                ruleRepository.updateRule(rule)
            } else {
                // Leaves id to Rule's default and always stores the rule enabled, whatever
                // uiState.isEnabled holds.
                val newRule =
                        Rule(
                                name = uiState.ruleName,
                                conditions = logicModel.uiState.toJSON(),
                                isEnabled = true,
                                ringtone = uiState.ringtone // 保存当前选择的铃声
                        )
                ruleRepository.saveRule(newRule)
            }
        }
    }

    fun onDelete() {
        viewModelScope.launch(NonCancellable) {
            // id stays -1 until init loads a rule, so deleting a rule that was never saved does
            // nothing.
            if (uiState.id != -1) {
                ruleRepository.deleteRule(uiState.id)
            }
        }
    }

    fun onSenderPhoneChanged(newValue: String) {
        uiState = uiState.copy(senderPhone = newValue)
    }

    fun onMessageInputChanged(newValue: String) {
        uiState = uiState.copy(messageInput = newValue)
    }

    /**
     * Builds a throwaway enabled Rule from the unsaved editor state and checks it against one
     * sample SMS. testResult becomes 1 if checkMatched returns any match and 0 otherwise, and
     * stays -1 until the first test.
     */
    fun onTestClicked() {
        viewModelScope.launch {
            val sms = SmsMessageData(uiState.senderPhone, uiState.messageInput)
            val testRule =
                    Rule(
                            name = uiState.ruleName,
                            conditions = logicModel.uiState.toJSON(),
                            isEnabled = true
                    )
            val matched = alertManager.checkMatched(listOf(testRule), arrayOf(sms))

            uiState =
                    if (matched.isNotEmpty()) {
                        uiState.copy(testResult = 1)
                    } else {
                        uiState.copy(testResult = 0)
                    }
        }
    }

    fun onRingtoneClicked() {
    }

    fun onRingtoneSelected(ringtoneUri: String) {
        uiState = uiState.copy(ringtone = ringtoneUri)
    }

    /**
     * An empty string means no ringtone, the same value init uses for a null ringtone.
     */
    fun onRingtoneClear() {
        uiState = uiState.copy(ringtone = "")
    }
}
