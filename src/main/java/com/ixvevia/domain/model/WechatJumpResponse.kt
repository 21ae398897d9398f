package com.ixvevia.domain.model

/**
 * 微信跳转 URL 响应
 */
data class WechatJumpResponse(
    val baseResp: BaseResponse,
    val url: String
)
