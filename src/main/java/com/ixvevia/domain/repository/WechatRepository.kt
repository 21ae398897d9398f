package com.ixvevia.domain.repository

import com.ixvevia.domain.model.WechatJumpRequest

/**
 * 微信相关仓库接口
 */
interface WechatRepository {
    /**
     * 获取微信跳转 URL
     * 
     * @param request 跳转请求
     * @return 跳转 URL
     */
    suspend fun getWechatJumpUrl(request: WechatJumpRequest): Result<String>
}
