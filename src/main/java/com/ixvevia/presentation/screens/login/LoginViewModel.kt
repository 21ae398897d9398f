/*
 * Drives a login screen that signs in either through the injected wechatService or with a typed
 * login code, and only once the terms are agreed. All screen state is one LoginUiState in a
 * StateFlow, replaced by copy on each change. The login calls do not report success themselves. A
 * coroutine started at construction waits for the repository to yield a non-null user, then sends
 * LoginSuccess on the events channel.
 */
package com.ixvevia.presentation.screens.login

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvevia.data.service.WechatService
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.piiStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val wechatService: WechatService,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Starts as null, and WhileSubscribed(5000) keeps the upstream collected while the init
     * coroutine waits.
     */
    private val userFlow = userRepository.getUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Report success as soon as a logged-in user becomes available
    init {
        viewModelScope.launch {
            // Suspends until the first non-null user, whichever login path produced it.
            userFlow.first { it != null }
            // A default Channel has no buffer, so this waits until the screen collects the event,
            // and isLoading is cleared only after that.
            _events.send(LoginEvent.LoginSuccess)
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    /**
     * Each event goes to one collector, with no replay of past events.
     */
    private val _events = Channel<LoginEvent>()
    val events = _events.receiveAsFlow()

    fun onAgreementChanged(agreed: Boolean) {
        _uiState.value = _uiState.value.copy(agreedToTerms = agreed)
    }

    fun onLoginClick() {
        if (_uiState.value.agreedToTerms) {
            viewModelScope.launch {
                try {
                    // The flag is written before the service call, so it stays set even if login
                    // then throws.
                    context.piiStore.edit { prefs ->
                        prefs[booleanPreferencesKey("agreed")] = true
                    }
                    wechatService.login()
                    // Loading turns on only after login() returns and stays on until the init
                    // coroutine sees a user.
                    _uiState.value = _uiState.value.copy(isLoading = true)
                } catch (e: Exception) {
                    _uiState.value = _uiState.value.copy(
                        errorMessage = e.message ?: "登录失败",
                        showError = true
                    )
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            }
        } else {
            // Without agreement nothing is launched, and showTermsError is never reset in this
            // class.
            _uiState.value = _uiState.value.copy(showTermsError = true)
        }
    }

    fun onCodeLoginClick() {
        if (_uiState.value.agreedToTerms) {
            viewModelScope.launch {
                try {
                    _uiState.value = _uiState.value.copy(isLoading = true)
                    context.piiStore.edit { prefs ->
                        prefs[booleanPreferencesKey("agreed")] = true
                    }
                    userRepository.codelogin(code = _uiState.value.loginCode)
                    // Success only clears loading here, because reporting success waits for the
                    // user flow in init.
                    _uiState.value = _uiState.value.copy(isLoading = false)
                } catch (e: Exception) {

                    // An HTTP error status maps to a fixed message; other failures show their own
                    // message, or a fixed fallback when it is null.
                    val readableMessage = when (e) {
                        is HttpException -> "登录码过期或错误"
                        else -> e.message ?: "登录失败"
                    }

                    _uiState.value = _uiState.value.copy(
                        errorMessage = readableMessage, showError = true
                    )
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            }
        } else {
            _uiState.value = _uiState.value.copy(showTermsError = true)
        }
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = "", showError = false)
    }

    sealed class LoginEvent {
        data object LoginSuccess : LoginEvent()
    }

    fun onLoginModeToggle() {
        // Any mode other than "default" flips to "default": "code" with loginCode "1234" becomes
        // "default" with "", while going to "code" keeps the current code.
        val newMode = if (_uiState.value.loginMode == "default") "code" else "default"
        _uiState.value = _uiState.value.copy(
            loginMode = newMode, loginCode = if (newMode == "default") "" else _uiState.value.loginCode
        )
    }

    fun onLoginCodeChanged(code: String) {
        _uiState.value = _uiState.value.copy(loginCode = code)
    }
}
