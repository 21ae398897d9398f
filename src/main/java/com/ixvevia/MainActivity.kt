/*
 * Hosts the app's Compose navigation graph and turns WeChat login replies, which arrive as intent
 * extras, into a login call. onCreate checks the launch intent and onNewIntent checks later ones,
 * so a reply is handled whether or not the activity already existed. A reply is acted on only when
 * it is a send-auth command with ERR_OK, a code, and a state that wechatService accepts.
 */
package com.ixvevia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.lifecycleScope
import com.ixvevia.data.service.WechatService
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.navigation.AppNavGraph
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Consent flags: "privacy_dialog_shown" and "agreed".
 */
val Context.piiStore: DataStore<Preferences> by preferencesDataStore(name = "pii")

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var wechatService: WechatService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is registered before the launch intent is checked for a reply.
        wechatService.register()
        onWechatResp(intent)
        setContent {
            MaterialTheme {
                AppNavGraph()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onWechatResp(intent)
    }

    /**
     * A WeChat login reply forwarded by WXEntryActivity: logs in with its code when it carries no
     * error and the state that login() sent.
     */
    private fun onWechatResp(intent: Intent) {
        if (intent.getIntExtra("wx_resp", 0) != ConstantsAPI.COMMAND_SENDAUTH) return
        val code = intent.getStringExtra("wx_code")
        val state = intent.getStringExtra("wx_state")
        // A missing wx_err reads as ERR_COMM, so a reply with no error code counts as failed.
        if (intent.getIntExtra("wx_err", BaseResp.ErrCode.ERR_COMM) != BaseResp.ErrCode.ERR_OK ||
            code == null || state == null || !wechatService.verifyState(state)
        ) return
        // runCatching swallows any login failure, and the coroutine is cancelled along with the
        // activity's lifecycle.
        lifecycleScope.launch { runCatching { userRepository.login(code) } }
    }
}
