/*
 * Feeds the alerts screen. It merges the repository's alert list, the repository's alert count and
 * the hint ID stored in a preferences DataStore into one Compose-observable UiState. The init
 * block starts one collector per source, and each collector copies only its own field. addAlert
 * and closeCommentHint launch writes in viewModelScope.
 */
package com.ixvevia.presentation.screens.alerts

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.domain.repository.RuleRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 警报记录列表
 */
@HiltViewModel
class AlertViewModel @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val ruleRepository: RuleRepository
) : ViewModel() {

    /**
     * Each update replaces the whole value through copy, so Compose readers see one new state at a
     * time.
     */
    var uiState by mutableStateOf(UiState())

    val alertsFlow: StateFlow<List<RuleAlert>> = ruleRepository.getRuleAlerts(99999).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
        initialValue = emptyList(),
    )

    val alertsCountFlow: StateFlow<Int> = ruleRepository.countAlerts().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
        initialValue = 0,
    )

    init {
        // Collecting in viewModelScope keeps this StateFlow subscribed for as long as the
        // ViewModel lives. Empty lists, including the initial emptyList(), are skipped, so an
        // empty emission leaves the previous alerts in place.
        alertsFlow.onEach {
            if (it.isNotEmpty()) {
                uiState = uiState.copy(alerts = it)
            }
        }.launchIn(viewModelScope)

        alertsCountFlow.onEach {
            uiState = uiState.copy(alertsCount = it)
        }.launchIn(viewModelScope)

        context.commentStore.data.onEach {
            // If the key was never written, this yields null rather than the UiState default of 0.
            uiState = uiState.copy(lastCommentHintID = it[LAST_COMMENT_HINT_ID])
        }.launchIn(viewModelScope)
    }

    fun addAlert(ruleAlert: RuleAlert) {
        viewModelScope.launch {
            ruleRepository.recordAlerts(listOf(ruleAlert))
        }
    }

    fun closeCommentHint(alert: RuleAlert) {
        viewModelScope.launch {
            // Once this id comes back through commentStore.data, showCommentHint is false while
            // this alert is first in alerts.
            context.commentStore.edit {
                it[LAST_COMMENT_HINT_ID] = alert.id
            }
        }
    }
}
