/*
 * Receives callbacks from the WeChat SDK and forwards their results to MainActivity. onCreate and
 * onNewIntent both hand the incoming intent to the IWXAPI, which calls back onReq or onResp on
 * this activity. onResp copies the fields of a login-authorization or mini-program-launch response
 * into intent extras and starts MainActivity. It then finishes this activity.
 */
package com.ixvevia.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvevia.MainActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调进入口，
 * 即：com.ixvevia.wxapi.WXEntryActivity，继承activity，实现IWXAPIEventHandler。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent uses it without a check, so it must already be initialized.
     */
    private lateinit var api: IWXAPI

    /**
     * 初始化
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化IWXAPI
        api = WXAPIFactory.createWXAPI(
            this,
            "YOUR_WECHAT_APP_ID",
            false
        )
        api.handleIntent(intent, this) //处理微信回调返回的数据
    }

    /**
     * 接收微信回调
     */
    @Override
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return this newest callback instead of the
        // one that started the activity.
        setIntent(intent)
        api.handleIntent(intent, this) //处理微信回调返回的数据
    }

    /**
     * Requests sent by WeChat are accepted but not acted on.
     */
    @Override
    override fun onReq(req: BaseReq?) {

    }

    /**
     * 处理微信返回的响应，转发给MainActivity
     */
    @Override
    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {//登录授权返回
                // The cast holds only because the type was just checked as COMMAND_SENDAUTH.
                val response = resp as SendAuth.Resp
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("wx_resp", response.type)
                intent.putExtra("wx_err", response.errCode)
                intent.putExtra("wx_code", response.code)
                intent.putExtra("wx_state", response.state)
                // With SINGLE_TOP, an existing MainActivity receives this intent through
                // onNewIntent instead of a new instance being created.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
            if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开第三方小程序返回
                val response = resp as WXLaunchMiniProgram.Resp
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("wx_resp", response.type)
                intent.putExtra("wx_err", response.errCode)
                // This carries extMsg under wx_param in place of the code and state extras used
                // for login.
                intent.putExtra("wx_param", response.extMsg)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
        // Runs for null and for any other response type too, so this activity closes after every
        // response.
        finish()//微信回调结束，关闭此Activity
    }
}
