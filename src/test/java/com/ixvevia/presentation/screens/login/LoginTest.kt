/*
 * Tests the login screen reached from home's 绑定 button: WeChat authorization, login by code, and
 * the terms link. A WeChat reply is simulated by sending the SDK's message into the app and
 * building the WXEntryActivity it starts. The intent that WXEntryActivity forwards is then handed
 * to MainActivity's onNewIntent. The expected state is read from WechatService's private
 * loginState by reflection. openLogin must run first, because it assigns both activity and
 * scenario.
 */
package com.ixvevia.presentation.screens.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitApp
import com.ixvevia.awaitText
import com.ixvevia.data.service.WechatService
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import com.ixvevia.withAppDatabase
import com.ixvevia.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val backend = TestBackend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun finish() = finishApp(scenario)

    /** Starts the app (privacy dialog already answered) and opens the login screen with home's 绑定. */
    private fun openLogin() {
        resetStores()
        // onActivity runs synchronously and returns the scenario, so activity is set before the
        // click.
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.onNodeWithText("绑定").performClick()
    }

    /**
     * substring = false: only nodes whose whole text equals [text] count.
     */
    private fun await(text: String) = compose.awaitText(text, substring = false)

    /** A login button without the agreement asks for it in a snackbar: agree there. */
    private fun agreeInSnackbar() {
        await("同意并登录")
        compose.onNodeWithText("同意并登录").performClick()
    }

    private fun storedUser() = withAppDatabase { userDao().getUser().first() }

    /** WeChat's reply sent through the SDK's channel into WXEntryActivity; its forward delivered to MainActivity. */
    private fun wechatReplies(code: String, state: String, err: Int = BaseResp.ErrCode.ERR_OK) {
        val app = activity.application
        // The response carries code, state and error code; toBundle writes them into the bundle
        // that the channel sends.
        val resp = SendAuth.Resp().also { it.code = code; it.state = state; it.errCode = err }
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.launchMode = 0
            it.bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // The channel's send shows up as the app's next started intent; WXEntryActivity is built
        // from that intent and driven through setup.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // WXEntryActivity in turn starts MainActivity. That intent is delivered to the existing
        // activity through onNewIntent rather than launching a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(entry).nextStartedActivity)
    }

    @Test
    fun wechatLogin() {
        openLogin()
        compose.onNodeWithText("使用微信登录").performClick()
        agreeInSnackbar()
        // WeChat (absent) would echo the state of the request it got: the state that login() stored
        val loginState = WechatService::class.java.getDeclaredField("loginState").apply { isAccessible = true }
        // loginState is filled only after the login request is made, so the test waits for it
        // before reading it.
        compose.awaitApp { loginState.get(activity.wechatService) != null }
        val state = loginState.get(activity.wechatService) as String
        // Three replies arrive in order: a wrong state, the right state with a cancel, then
        // success. Only the last one may sign the user in.
        wechatReplies("wx-wrong-state", "other-state")
        wechatReplies("wx-cancelled", state, BaseResp.ErrCode.ERR_USER_CANCEL)
        wechatReplies("wx-ok", state)
        await("用户wx-ok")
        // Once signed in, the login screen is gone.
        assertEquals(0, compose.onAllNodesWithText("使用微信登录").fetchSemanticsNodes().size)
        // The stored user id is "u-" followed by the code of the accepted reply.
        assertEquals("u-wx-ok", storedUser()?.userId)
        // the stand-in knows a code only once the app has signed in with it
        assertNull(backend.user("wx-wrong-state"))
        assertNull(backend.user("wx-cancelled"))
    }

    /** Issue 4 too: the code login against the backend stand-in, the user read back from Room. */
    @Test
    fun codeLogin() {
        openLogin()
        compose.onNodeWithText("使用登录码登录").performClick()
        compose.onNodeWithText("登录").performClick()
        // Tapping 登录 with an empty field only shows a toast.
        assertEquals("请填写登录码", ShadowToast.getTextOfLatestToast())
        compose.onNode(hasSetTextAction()).performTextInput("code-1")
        compose.onNodeWithText("登录").performClick()
        // The agreement has not been ticked, so the snackbar asks for it first.
        agreeInSnackbar()
        await("用户code-1")
        // The session token the backend issued for code-1 must be the one stored in Room.
        assertEquals(backend.user("code-1")?.sessionToken, storedUser()?.sessionToken)
    }

    @Test
    fun termsLinkOpensWebView() {
        openLogin()
        compose.onNodeWithText("《用户协议》").performClick()
        compose.waitForIdle()
        // Depth-first search for the first WebView, whose shadow reports the last loaded URL.
        fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }
        assertEquals("https://www.app.example/terms/service-term", shadowOf(activity.window.decorView.webView()).lastLoadedUrl)
        // The WebView page's back button returns to the login screen.
        compose.onNodeWithContentDescription("返回").performClick()
        await("使用微信登录")
    }
}
