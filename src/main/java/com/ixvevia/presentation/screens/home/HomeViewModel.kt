/*
 * Drives the home screen by merging several sources into one Compose-observed HomeUiState: rule
 * and user flows from repositories, a permission flow, and two flags in a preferences DataStore.
 * Every source and action writes through uiState.copy, so the latest writer wins per field.
 * Service start and stop update uiState at once, persist in the background, and the DataStore
 * observer then echoes the stored values back.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import android.app.ActivityManager
import android.content.Intent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.data.service.IxveViaService
import com.ixvevia.data.service.WechatService
import com.ixvevia.domain.model.User
import com.ixvevia.domain.model.WechatJumpRequest
import com.ixvevia.domain.repository.RuleRepository
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.domain.repository.WechatRepository
import com.ixvevia.navigation.Screens
import com.ixvevia.piiStore
import com.ixvevia.presentation.screens.permissions.checkPermissions
import com.ixvevia.presentation.screens.permissions.permissionList
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Preferences file named "action" that holds the two flags below; init observes it and
 * startService/stopService write to it.
 */
val Context.actionStore: DataStore<Preferences> by preferencesDataStore(name = "action")

val IS_SERVICE_ENABLED = booleanPreferencesKey("is_service_enabled")
val HAS_EVER_CLICKED_START = booleanPreferencesKey("has_ever_clicked_start")

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val ruleRepository: RuleRepository,
    private val userRepository: UserRepository,
    private val wechatService: WechatService,
    private val userApiService: UserApiService,
    private val wechatRepository: WechatRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val serviceIntent = Intent(context, IxveViaService::class.java).apply {
        action = "SMS_SERVICE_START"
    }
    // Keeps the repository flow active for 5 s after the last collector stops and starts from an
    // empty list, so no rules show until the first emission.
    private val rulesFlow = ruleRepository.getAllRules().stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    // Starts at null, which the collector in init skips, so a null user never clears the profile
    // fields in uiState; logout clears them itself.
    private val userFlow = userRepository.getUser().stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), null
    )

    private val permissionsFlow = checkPermissions(context, permissionList)

    var uiState by mutableStateOf(HomeUiState())
        private set

    init {
        // Runs in order: loadAds only launches its own coroutine and returns, then
        // checkPrivacyPolicyStatus suspends on a DataStore read, so rules arrive only after that
        // check; collect never returns while the scope lives.
        viewModelScope.launch {
            loadAds()
            checkPrivacyPolicyStatus()

            rulesFlow.collect { latestRules ->
                    uiState = uiState.copy(rules = latestRules)
                }
        }

        userFlow.onEach { user ->
                if (user != null) {
                    uiState = uiState.copy(
                        nickname = user.name,
                        avatar = user.avatar,
                        unionId = user.unionId,
                        subscribed = user.subscribed,
                        expired = user.expired,
                        expirationTime = user.expirationTime
                    )

                    // 用户未订阅时，停止服务
                    if (!user.subscribed) {
                        stopService()
                    }
                }
            }
            .launchIn(viewModelScope)

        // The size of each emitted list is taken as the count of permissions still missing.
        permissionsFlow.onEach { permissions ->
                uiState = uiState.copy(
                    unGrantedPermissionsCount = permissions.size
                )
            }
            .launchIn(viewModelScope)


        context.actionStore.data.onEach { prefs ->
            val isEnabled = prefs[IS_SERVICE_ENABLED] ?: false
            val hasEverClicked = prefs[HAS_EVER_CLICKED_START] ?: false

            uiState = uiState.copy(
                isServiceEnabled = isEnabled,
                hasEverClickedStart = hasEverClicked
            )
        }.launchIn(viewModelScope)
    }

    // Only flips the persisted flags; no intent is sent from here. uiState changes before the
    // write finishes so the toggle reacts at once.
    fun startService() {
        viewModelScope.launch {
            context.actionStore.edit { prefs ->
                prefs[HAS_EVER_CLICKED_START] = true
                prefs[IS_SERVICE_ENABLED] = true
            }
        }
        uiState = uiState.copy(
            isServiceEnabled = true,
            hasEverClickedStart = true
        )
    }

    fun stopService() {
        viewModelScope.launch {
            context.actionStore.edit {
                it[IS_SERVICE_ENABLED] = false
            }
        }
        uiState = uiState.copy(
            isServiceEnabled = false,
        )
    }

    // Reads live process state through ActivityManager rather than the stored flag, so the two can
    // disagree.
    fun isServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The list is matched by class name only, so any running instance of IxveViaService counts
        // as running.
        val runningServices = manager.getRunningServices(Integer.MAX_VALUE)

        if (runningServices.isEmpty()) {
            return false
        }
        for (service in runningServices) {
            if (service.service.className == IxveViaService::class.java.name) {
                return true
            }
        }
        return false
    }

    // Repository logout runs in the background while profile fields are cleared synchronously;
    // rules, ads and the permission count are kept, and the service flag is turned off.
    fun logout() {
        viewModelScope.launch {
            userRepository.logout()
        }

        uiState = uiState.copy(
            nickname = null,
            avatar = null,
            unionId = null,
            subscribed = false,
            expired = false,
            expirationTime = null
        )
        stopService()
    }

    fun navToMini(path: String, navController: NavHostController) {
        // A null unionId means no logged-in user, so the login screen opens instead of the mini
        // program path.
        if (uiState.unionId == null) {
            navController.navigate(Screens.Login.route)
            return
        }
        wechatService.navToMini(path)
    }

    fun syncUser(force: Boolean, onResolve: (Exception?, User?) -> Unit) {
        viewModelScope.launch {
            userRepository.syncUser(force, onResolve)
        }
    }

    // isRefreshing stays true until the repository calls back, whether it succeeded or failed.
    fun refresh(snackBarState: SnackbarHostState) {
        uiState = uiState.copy(
            isRefreshing = true
        )
        viewModelScope.launch {
            userRepository.syncUser(true) { e, _ ->
                uiState = uiState.copy(
                    isRefreshing = false
                )
                if (e != null) {
                    // showSnackbar suspends but the callback is a plain lambda, so a new coroutine
                    // is launched to show the error.
                    viewModelScope.launch {
                        snackBarState.showSnackbar("服务异常，请稍后重试", withDismissAction = true)
                    }
                }
            }
        }
    }

    fun buyFreeTrial() {
        viewModelScope.launch {
            userRepository.buyFreeTrial()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    // The repository write completes first; the local copy then patches only the matching id, and
    // a later rulesFlow emission may overwrite it with the stored list.
    fun onRuleToggleChanged(ruleId: Int, isEnabled: Boolean) {
        viewModelScope.launch {
            ruleRepository.toggleRuleEnabled(ruleId, isEnabled)
            
            // 立即更新本地状态以提供即时反馈
            val updatedRules = uiState.rules.map { rule ->
                if (rule.id == ruleId) {
                    rule.copy(isEnabled = isEnabled)
                } else {
                    rule
                }
            }
            uiState = uiState.copy(rules = updatedRules)
        }
    }

    // Deletes whatever id onDeleteRule stored; if that was never called, the default -1 is passed.
    // toDeleteRuleId is not reset afterwards.
    fun deleteRule() {
        viewModelScope.launch {
            ruleRepository.deleteRule(uiState.toDeleteRuleId)

            uiState = uiState.copy(
                showDeleteConfirmDialog = false
            )
        }
    }

    fun onDeleteRule(ruleId: Int) {
        viewModelScope.launch {
            uiState = uiState.copy(
                showDeleteConfirmDialog = true,
                toDeleteRuleId = ruleId
            )
        }
    }

    fun dismissTestModeDialog() {
        uiState = uiState.copy(
            showTestModeDialog = false
        )
    }

    fun dismissDeleteConfirmDialog() {
        uiState = uiState.copy(
            showDeleteConfirmDialog = false
        )
    }


    // Requests both ad slots in one comma-separated call; on an error or a null result the
    // previous ads map is kept.
    fun loadAds() {
        viewModelScope.launch {
            val res = userApiService.getAds("home.newcustomer,home.top")
            val ads = res.result
            if (res.error == null && ads != null) {
                uiState = uiState.copy(
                    ads = ads
                )
            }
        }
    }

    // The shown flag is written before the dialog is raised, so it appears once per stored data
    // even if the user declines or leaves.
    private suspend fun checkPrivacyPolicyStatus() {
        val hasShownDialog = context.piiStore.data
            .first()[booleanPreferencesKey("privacy_dialog_shown")] ?: false

        if (!hasShownDialog) {
            context.piiStore.edit {
                it[booleanPreferencesKey("privacy_dialog_shown")] = true
            }
            uiState = uiState.copy(showPrivacyPolicyDialog = true)
        }
    }

    // Consent goes under a key separate from the shown flag; the dialog closes only after the
    // write completes.
    fun acceptPrivacyPolicy() {
        viewModelScope.launch {
            context.piiStore.edit { prefs ->
                prefs[booleanPreferencesKey("agreed")] = true
            }
            uiState = uiState.copy(showPrivacyPolicyDialog = false)
        }
    }

    // Declining stores nothing and only hides the dialog; it is not offered again because the
    // shown flag is already set.
    fun declinePrivacyPolicy() {
        uiState = uiState.copy(showPrivacyPolicyDialog = false)
    }

    fun showLogoutConfirmDialog() {
        uiState = uiState.copy(showLogoutConfirmDialog = true)
    }

    fun dismissLogoutConfirmDialog() {
        uiState = uiState.copy(showLogoutConfirmDialog = false)
    }

    fun confirmLogout() {
        // isLoggingOut stays true for 1000 ms before the dialog closes and logout runs.
        uiState = uiState.copy(
            isLoggingOut = true
        )
        // After the delay both flags reset together, then logout clears the user and stops the
        // service.
        viewModelScope.launch {
            delay(1000)
            uiState = uiState.copy(
                showLogoutConfirmDialog = false,
                isLoggingOut = false
            )
            logout()
        }
    }

    // Takes one fresh permissions snapshot and forces a user sync whose callback is ignored, so
    // new user data reaches the screen only through userFlow.
    fun refreshUserInfoOnResume() {
        viewModelScope.launch {
            val unGranted = permissionsFlow.first().size
            uiState = uiState.copy(unGrantedPermissionsCount = unGranted)
            userRepository.syncUser(true) { _, _ -> }
        }
    }

    // Maps a failed Result to null, so the caller sees a missing URL but not the cause.
    fun getWechatJumpUrl(
        request: WechatJumpRequest,
        onResult: (String?) -> Unit
    ) {
        viewModelScope.launch {
            val result = wechatRepository.getWechatJumpUrl(request)
            result.onSuccess { urlLink ->
                onResult(urlLink)
            }.onFailure {
                onResult(null)
            }
        }
    }
}
