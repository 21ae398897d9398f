package com.ixvevia.domain.model

/**
 * 微信跳转 URL 请求
 */
data class WechatJumpRequest(
    val link: String,
    val clickType: String = "bar_profile"
)
