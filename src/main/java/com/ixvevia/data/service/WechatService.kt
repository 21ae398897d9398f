/*
 * Wraps one WeChat Open SDK handle built from the application context: register hands it the app
 * id and listens for a refresh broadcast, navToMini opens a released mini program page, and login
 * starts a user-info authorization request. login keeps a fresh random state in this singleton,
 * and verifyState compares against it, so verifyState returns true only for the state of the
 * latest login call.
 */
package com.ixvevia.data.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WechatService @Inject constructor(
    @ApplicationContext private val context: Context
){
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)

    fun register(){
        api.registerApp("YOUR_WECHAT_APP_ID")
        // 注册广播接收器
        ContextCompat.registerReceiver(
            context,
            WechatReceiver(),
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
            ContextCompat.RECEIVER_EXPORTED // 根据需要设置标志
        )
    }

    fun navToMini(path: String){
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // userName为小程序原始id
        req.path = path //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    /**
     * Registers the app id again each time the refresh broadcast arrives; it is inner so it can
     * reach api.
     */
    inner class WechatReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 注册app
            api.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     * Null until login runs, so verifyState is false before then; each login replaces it.
     */
    private var loginState: String? = null

    fun login(){
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        loginState = generateState()
        req.state = loginState
        api.sendReq(req)
    }

    fun verifyState(state: String): Boolean {
        return loginState == state
    }

}
