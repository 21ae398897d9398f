package com.ixvevia.data.repository

import com.ixvevia.data.remote.WechatApiService
import com.ixvevia.domain.model.WechatJumpRequest
import com.ixvevia.domain.repository.WechatRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/**
 * Implementation of [com.ixvevia.domain.repository.WechatRepository] that
 * delegates to [WechatApiService], with the WeChat jump URL centralized as a constant.
 */
@Singleton
class WechatRepositoryImpl @Inject constructor(
    private val wechatApiService: WechatApiService
) : WechatRepository {

    companion object {
        private const val WECHAT_JUMP_URL = "https://mp.weixin.qq.com/mp/jumptoweixin?clientversion=false&version=false&__biz=MzkyOTk2MTA1NQ%3D%3D&x5=0&f=json&user_article_role=0"
    }

    override suspend fun getWechatJumpUrl(request: WechatJumpRequest): Result<String> {
        return try {
            val response = wechatApiService.getWechatJumpUrl(
                url = WECHAT_JUMP_URL,
                link = request.link,
                clickType = request.clickType
            )
            // An empty url counts as failure even when the call succeeds; the message then carries
            // baseResp.ret so the server's code can be traced.
            if (response.url.isNotEmpty()) {
                Result.success(response.url)
            } else {
                Result.failure(Exception("获取微信跳转链接失败: ${response.baseResp.ret}"))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled.
            throw e
        } catch (e: Exception) {
            // Any other error from the call or response parsing is returned as a failure instead
            // of thrown, so callers only inspect the Result.
            Result.failure(e)
        }
    }
}
