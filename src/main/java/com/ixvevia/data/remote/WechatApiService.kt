package com.ixvevia.data.remote

import com.ixvevia.domain.model.WechatJumpResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 微信 API 服务接口
 * 用于获取微信链接的跳转 URL
 */
interface WechatApiService {

    /**
     * 获取微信链接跳转URL
     * 
     * @param url 完整的请求 URL
     * @param contentType 请求内容类型，默认为 application/x-www-form-urlencoded; charset=UTF-8
     * @param link 链接参数
     * @param clickType 点击类型，默认为 bar_profile
     * @return WechatJumpResponse 包含微信跳转 URL
     */
    @FormUrlEncoded
    @POST
    suspend fun getWechatJumpUrl(
        @Url url: String,
        @Header("content-type") contentType: String = "application/x-www-form-urlencoded; charset=UTF-8",
        @Field("link") link: String,
        @Field("click_type") clickType: String = "bar_profile"
    ): WechatJumpResponse
}
