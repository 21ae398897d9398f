package com.ixvevia.presentation.screens.rule

/**
 * 识别规则UI状态
 */
data class RuleSettingUiState(
    val id: Int = -1,
    val ruleName: String = "",
    val conditions: String = "",
    val isEnabled: Boolean = true,

    // 测试
    val senderPhone: String = "95555",
    val messageInput: String = "这是一段默认的测试内容，可以先使用这段测试内容进行一次测试，可以确保您的提醒规则不会匹配任意的短信内容",
    val testResult: Int = -1,// 测试结果 0:未匹配成功 1:匹配成功

    val ringtone: String = "" // 铃声Uri，默认为空字符串
)
