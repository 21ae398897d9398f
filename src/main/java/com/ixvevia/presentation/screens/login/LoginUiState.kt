package com.ixvevia.presentation.screens.login

/**
 * 登录屏幕状态
 */
data class LoginUiState(
    val agreedToTerms: Boolean = false,
    val showTermsError: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val showError: Boolean = false,
    val loginMode: String = "default",
    val loginCode: String = ""
)
