/*
 * Declares the user account contract: the current user is observed as a nullable Flow, while login
 * by code, logout, free trial purchase, ad image lookup and syncing are suspend calls.
 */
package com.ixvevia.domain.repository

import com.ixvevia.domain.model.User
import kotlinx.coroutines.flow.Flow

/**
 * 用户数据仓库接口
 */
interface UserRepository {
    /**
     * 获取用户信息 Flow
     */
    fun getUser(): Flow<User?>

    /**
     * 通过微信 code 登录
     */
    suspend fun login(code: String)

    /**
     * 通过 code 登录
     */
    suspend fun codelogin(code: String)

    /**
     * 登出
     */
    suspend fun logout()
    suspend fun buyFreeTrial()
    suspend fun getAdImage(adId: String): String?
    suspend fun syncUser(force: Boolean? = false, onResolve: ((Exception?, User?) -> Unit)? = null)
}
