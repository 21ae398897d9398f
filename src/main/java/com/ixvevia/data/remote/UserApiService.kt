package com.ixvevia.data.remote

import com.ixvevia.domain.model.Ad
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.User
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 用户 API 服务接口
 */
interface UserApiService {

    /**
     * 使用 code 登录
     */
    @FormUrlEncoded
    @POST("/v1/api/login")
    suspend fun login(
        @Field("code") code: String
    ): ServiceRes<User>

    /**
     * 使用 codelogin 登录
     */
    @FormUrlEncoded
    @POST("/v1/api/codelogin")
    suspend fun codelogin(
        @Field("code") code: String
    ): ServiceRes<User>

    /**
     * 获取用户信息
     */
    @POST("/v1/api/users/info")
    suspend fun getUser(
        @Header("Authorization") token: String
    ): ServiceRes<User>

    /**
     * 获取引导视频
     */
    @FormUrlEncoded
    @POST("/v1/api/guide/videos")
    suspend fun getGuideVideos(
        @Field("manufacture") manufacture: String
    ): ServiceRes<Map<String, String>>

    /**
     * 获取广告列表
     */
    @GET("/v1/api/ads/{adIds}")
    suspend fun getAds(
        @Path("adIds") adIds: String
    ): ServiceRes<Map<String, Ad>>

    /**
     * 领取免费试用天数
     */
    @FormUrlEncoded
    @POST("/v1/api/buy/free-trial")
    suspend fun buyFreeTrial(
        @Header("Authorization") token: String,
        @Field("days") days: Int,
    ): ServiceRes<User>

    /**
     * 获取广告图片
     */
    @GET("/v1/api/ad/{adId}")
    suspend fun getAdImage(
        @Path("adId") adId: String
    ): ServiceRes<String>

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("/v1/api/feedbacks/create")
    suspend fun postFeedback(
        @Header("Authorization") token: String,
        @Field("content") content: String,
        @Field("contact") contact: String
    ): ServiceRes<Boolean>


    /**
     * 提交评论
     */
    @FormUrlEncoded
    @POST("/v1/api/comments/create")
    suspend fun postComment(
        @Header("Authorization") token: String,
        @Field("rating") rating: Int,
        @Field("comment") comment: String
    ): ServiceRes<Boolean>

    /**
     * 获取市场规则
     */
    @GET("/v1/api/market/rules")
    suspend fun getMarketRules(): ServiceRes<List<Rule>>
}
