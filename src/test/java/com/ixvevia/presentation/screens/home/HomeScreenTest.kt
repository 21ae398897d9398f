/*
 * Drives MainActivity's home screen under Robolectric through Compose semantics. It checks that
 * rule switches, deletes and edits reach the Room rules table, and that the privacy dialog and the
 * login, subscription and permission prompts each appear in the right state. It also checks that
 * the drawer and the menu open their pages. Every test calls start first, because the After hook
 * finishes the scenario that start assigns. Checks against storage read Room, the action store and
 * the PII store, and use awaitApp because the app writes them after the screen has already
 * changed.
 */
package com.ixvevia.presentation.screens.home

import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.children
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitApp
import com.ixvevia.awaitText
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.User
import com.ixvevia.finishApp
import com.ixvevia.offMain
import com.ixvevia.piiStore
import com.ixvevia.presentation.screens.permissions.Permission
import com.ixvevia.presentation.screens.permissions.permissionList
import com.ixvevia.presentation.screens.permissions.permissionStore
import com.ixvevia.resetStores
import com.ixvevia.withAppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule as JUnitRule
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Server object shared through TestBackend. Tests mark a code as subscribed with subscribe,
     * and read trialRequests after the free-trial tap.
     */
    private val backend = TestBackend.server

    @get:JUnitRule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Assigned by start, and by the relaunch in privacyDialogShowsOnce; finish reads it after
     * every test, so every test must call start.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * The home tests only look at rule names and switches, so every seeded rule shares this one
     * conditions string.
     */
    private val conditions = """{"and":[{"and":[{"contains":[{"var":["MESSAGE"]},"验证码"]}]}]}"""

    /** Resets the app's stores, seeds [rules], starts MainActivity and logs in with [code] through the app. */
    private fun start(code: String? = null, privacy: Boolean = true, vararg rules: Rule) {
        // Stores are reset before the rules are inserted, so the seeded rows land in emptied
        // storage; privacy = false leaves the agreement unrecorded, which privacyDialogShowsOnce
        // relies on to see the dialog.
        resetStores(privacy)
        withAppDatabase { rules.forEach { ruleDao().insertRule(it) } }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // codelogin runs inside onActivity on the activity's own userRepository, and runBlocking
        // keeps it there until the call returns, before the screen is idled.
        if (code != null) scenario.onActivity { runBlocking { it.userRepository.codelogin(code) } }
        compose.waitForIdle()
    }

    @After
    fun finish() = finishApp(scenario)

    private fun await(text: String) = compose.awaitText(text)

    private fun gone(text: String) = compose.awaitText(text, present = false)

    /** Scrolls home's list to [matcher], waiting for it to arrive (rules come after the privacy check). */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.waitUntil(5000) {
        // performScrollToNode throws while the list has no matching node; runCatching turns that
        // into false, so waitUntil keeps retrying for up to 5000 ms.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher) }.isSuccess
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun tapStart() {
        // The start button lives inside the scrolled list, so it is brought into view before it is
        // looked up by content description.
        scrollTo(hasContentDescription("开始"))
        compose.onNodeWithContentDescription("开始").performClick()
    }

    /**
     * A missing key counts as disabled, because comparing null with true gives false.
     */
    private fun serviceEnabled() = runBlocking { app.actionStore.data.first()[IS_SERVICE_ENABLED] == true }

    /** The action store is written after the screen has changed: wait for it. */
    private fun awaitServiceEnabled(enabled: Boolean) = compose.awaitApp { serviceEnabled() == enabled }

    /**
     * Takes the first emission of the user flow; null means there is no user row.
     */
    private fun storedUser() = withAppDatabase { userDao().getUser().first() }

    /**
     * Sends a system back through the dispatcher on the main thread; this is how these tests leave
     * a screen.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun showsStoredRulesAndSwitchWritesRoom() {
        // Rule 1 starts enabled and rule 2 disabled, so each switch's starting state is checked
        // before the click.
        start(null, true, Rule(1, "验证码提醒", conditions, true), Rule(2, "转账提醒", conditions, false))
        scrollTo(hasText("转账提醒"))
        // A switch is tied to its card by matching a toggleable node whose parent also carries the
        // rule's name.
        compose.onNode(isToggleable() and hasParent(hasText("验证码提醒"))).assertIsOn()
        val off = compose.onNode(isToggleable() and hasParent(hasText("转账提醒")))
        off.assertIsOff().performClick()
        // Waits until rule 2's row in Room is enabled; only then must the switch on screen agree.
        compose.awaitApp { withAppDatabase { ruleDao().getRuleById(2)!!.isEnabled } }
        off.assertIsOn()
    }

    @Test
    fun deleteAsksThenRemovesTheRule() {
        start(null, true, Rule(1, "验证码提醒", conditions, true))
        scrollTo(hasText("验证码提醒"))
        val delete = compose.onNode(hasContentDescription("删除") and hasParent(hasText("验证码提醒")))
        delete.performClick()
        click("取消")
        // Cancelling must close the dialog and leave exactly one rule in the table.
        gone("确定删除？")
        assertEquals(1, withAppDatabase { ruleDao().getAllRules().first() }.size)
        delete.performClick()
        // After confirming, both the card and the row must be gone.
        click("确认")
        gone("验证码提醒")
        assertNull(withAppDatabase { ruleDao().getRuleById(1) })
    }

    @Test
    fun ruleAndNewOpenTheEditor() {
        start(null, true, Rule(1, "验证码提醒", conditions, true))
        scrollTo(hasText("验证码提醒"))
        click("验证码提醒")
        compose.waitUntil(5000) { // the editor's name field holds the tapped rule
            compose.onAllNodes(hasSetTextAction() and hasText("验证码提醒")).fetchSemanticsNodes().isNotEmpty()
        }
        back()
        // Back returns to home, where the add-rule entry must be shown again.
        await("添加规则")
        scrollTo(hasText("添加规则"))
        click("添加规则")
        await("规则设置")
    }

    @Test
    fun privacyDialogShowsOnce() {
        start(null, false, Rule(1, "验证码提醒", conditions, true))
        await("用户协议与隐私政策")
        click("同意")
        gone("用户协议与隐私政策")
        // Agreeing stores true under the key "agreed" in the PII store.
        assertTrue(runBlocking { app.piiStore.data.first()[booleanPreferencesKey("agreed")] } == true)
        scenario.close()
        // The relaunch skips resetStores, so the stored agreement survives. Scrolling to the rule
        // first proves home has loaded before the dialog's absence is checked.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scrollTo(hasText("验证码提醒"))
        assertTrue(compose.onAllNodesWithText("用户协议与隐私政策").fetchSemanticsNodes().isEmpty())
        // declining closes it and records no agreement
        scenario.close()
        // start resets the stores again, so the agreement is gone and the dialog returns.
        start(privacy = false)
        await("用户协议与隐私政策")
        click("不同意")
        gone("用户协议与隐私政策")
        // Declining leaves the key absent rather than setting it to false.
        assertNull(runBlocking { app.piiStore.data.first()[booleanPreferencesKey("agreed")] })
    }

    @Test
    fun startWithoutUserPromptsLogin() {
        // With no code nobody is logged in, so the start tap has to ask for login.
        start()
        tapStart()
        await("短信汪需要登录和订阅后才能使用")
        click("去登录")
        await("登录码")
    }

    @Test
    fun unsubscribedUserStopsTheServiceAndStartPromptsSubscription() {
        start()
        // The service flag is written straight into the action store before any login, and home
        // then shows the running text.
        offMain { app.actionStore.edit { it[IS_SERVICE_ENABLED] = true } }
        await("已开启短信提醒服务")
        // home-unsub is never passed to subscribe, so the logged-in user is unsubscribed; the app
        // then turns the service off, as awaitServiceEnabled(false) checks.
        scenario.onActivity { runBlocking { it.userRepository.codelogin("home-unsub") } }
        await("需要开启提醒服务后才能使用短信提醒功能")
        awaitServiceEnabled(false)
        tapStart()
        await("短信汪需要订阅后才能使用")
        click("去订阅")
        gone("短信汪需要订阅后才能使用")
        // Going to the subscription page closes the prompt without enabling the service.
        assertFalse(serviceEnabled())
    }

    @Test
    fun startWithMissingPermissionsPromptsPermissions() {
        // The code is subscribed on the backend before login, so the stored user is subscribed and
        // home shows the 订阅将于 line.
        backend.subscribe("home-noperm")
        start("home-noperm")
        await("订阅将于")
        tapStart()
        await("是必须的权限，请前往授权")
        // Without the runtime permissions the start tap is refused, and the flag stays off.
        assertFalse(serviceEnabled())
        click("去授权")
        await("权限设置")
    }

    @Test
    fun startWithPermissionsStartsAndStopAsks() {
        backend.subscribe("home-perm")
        // The runtime permissions are granted through Robolectric's shadow. The OEM entries cannot
        // be granted that way, so each one's id is written as true into permissionStore.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.POST_NOTIFICATIONS)
        start("home-perm")
        offMain {
            app.permissionStore.edit { prefs ->
                permissionList.filterIsInstance<Permission.OEMPermission>().forEach { prefs[booleanPreferencesKey(it.id)] = true }
            }
        }
        await("订阅将于")
        // Waiting for the pending-permissions card to vanish makes sure home counts every
        // permission as granted before start is tapped.
        gone("权限待授权")
        tapStart()
        await("已开启短信提醒服务")
        awaitServiceEnabled(true)
        click("已开启短信提醒服务")
        await("确认停止短信提醒服务吗？")
        // Dismissing the stop dialog must not stop the service; the flag stays true.
        compose.onNodeWithContentDescription("Dismiss").performClick()
        gone("确认停止短信提醒服务吗？")
        assertTrue(serviceEnabled())
        click("已开启短信提醒服务")
        // Confirming the stop turns the flag off, and home shows the prompt to turn the service
        // on.
        click("停止")
        await("需要开启提醒服务后才能使用短信提醒功能")
        awaitServiceEnabled(false)
    }

    @Test
    fun logoutAsksAndClearsTheUser() {
        start("home-logout")
        await("用户home-logout")
        // The menu button is the only Button node with neither text nor a content description.
        compose.onNode(SemanticsMatcher("menu button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }).performClick()
        compose.onNodeWithText("清除通话记录").performScrollTo().performClick()
        click("取消")
        gone("确定退出登录？")
        // Cancelling keeps the user row.
        assertTrue(storedUser() != null)
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        click("确认")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // confirmLogout waits 1 s
        await("未登录")
        // Confirming the logout removes the user row from Room.
        compose.awaitApp { storedUser() == null }
    }

    /** Job 12: the drawer's terms page, permissions, and a mini-program page (login first). */
    @Test
    fun drawerOpensTermsPermissionsAndMiniPagesBehindLogin() {
        start()
        // The drawer items are clicked through the semantics OnClick action, which calls the
        // handler directly with no touch gesture.
        fun drawer(item: String) = compose.onNodeWithText(item).performSemanticsAction(SemanticsActions.OnClick)
        fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // This drawer entry needs a login, so it opens the login screen instead.
        drawer("查询发信记录")
        await("使用微信登录")
        back()
        await("未登录")
        drawer("个人信息保护政策")
        compose.waitForIdle()
        // Depth-first search of the view tree for the first WebView, so that Robolectric's shadow
        // can report the last URL it loaded.
        fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }
        scenario.onActivity {
            assertEquals("https://www.terms-site.example/terms/pii-policy", shadowOf(it.window.decorView.webView()).lastLoadedUrl)
        }
        back()
        await("未登录")
        drawer("应用权限")
        await("自启动权限")
    }

    @Test
    fun freeTrialStaysUnpaidAndRefreshSyncsTheUser() {
        start("home-trial")
        await("用户home-trial")
        scrollTo(hasText("立即免费试用"))
        click("立即免费试用")
        // The backend records the trial request under the user id, which is "u-" followed by the
        // login code.
        compose.awaitApp { "u-home-trial" in backend.trialRequests } // the stand-in answers it unpaid
        // The trial answer leaves the user unsubscribed in Room.
        assertFalse(storedUser()!!.subscribed)
        backend.subscribe("home-trial")
        // After subscribe, the list is scrolled back to the top and swiped down to refresh; the
        // refresh must sync subscribed = true into Room.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0).performTouchInput { swipeDown() }
        await("订阅将于")
        assertTrue(storedUser()!!.subscribed)
    }

    @Test
    fun staleSessionIsDroppedOnResumeAndStartAsksForLogin() {
        // This user row is inserted before launch with the session "stale". start then waits for
        // the app to delete it, and afterwards the start tap asks for a login.
        withAppDatabase { userDao().insertUser(User(0, "u-x", "union-x", null, true, false, "2099-01-01", "stale", "旧用户", null)) }
        start()
        compose.awaitApp { storedUser() == null }
        tapStart()
        await("短信汪需要登录和订阅后才能使用")
    }
}
