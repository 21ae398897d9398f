/*
 * UI tests of the alert screens through the real MainActivity: the home card with the latest
 * alert, the full record list, the comment hint and comment form, and feedback. start seeds two
 * alerts straight into the app's database before launch, optionally logs in with a code the test
 * backend knows, and waits for the home list to show 规则B. Success is read back from the backend's
 * recorded comments and feedbacks and from commentStore. createEmptyComposeRule attaches to the
 * activity that ActivityScenario launched.
 */
package com.ixvevia.presentation.screens.alerts

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitApp
import com.ixvevia.awaitText
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.finishApp
import com.ixvevia.presentation.components.formatRelativeTime
import com.ixvevia.resetStores
import com.ixvevia.stubs.BackendStandIn
import com.ixvevia.withAppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private val backend = TestBackend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Fresh stores, two stored alerts (规则A older, 规则B newest), MainActivity, then a code login. */
    private fun start(code: String? = null) {
        resetStores()
        val now = System.currentTimeMillis()
        // Id 0 leaves each key to Room. 规则B is inserted second and is one hour old, so it is the
        // newest; 规则A is two days old.
        withAppDatabase { ruleAlertDao().insertRuleAlerts(listOf(RuleAlert(0, "规则A", now - 2 * day), RuleAlert(0, "规则B", now - 3_600_000))) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (code != null) scenario!!.onActivity { runBlocking { it.userRepository.codelogin(code) } }
        // The home list is lazy, so scrolling the record card into view composes it before the
        // text is awaited.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("提醒记录"))
        await("规则B")
    }

    private fun await(text: String, present: Boolean = true) = compose.awaitText(text, present)

    /** Scrolls home's list to the node and taps it. */
    private fun tap(matcher: SemanticsMatcher) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)
        compose.onNode(matcher).performClick()
    }

    private fun lastHintId() = runBlocking { app.commentStore.data.first()[LAST_COMMENT_HINT_ID] }

    @After
    fun finish() = finishApp(scenario)

    @Test
    fun homeShowsLatestAlertAndAllRecordsListsBoth() {
        start()
        compose.onNodeWithText("1小时前").assertExists()
        // Home shows only the newest alert, so 规则A must not appear yet.
        assertEquals(0, compose.onAllNodesWithText("规则A").fetchSemanticsNodes().size)
        // The 2 counts both seeded alerts.
        compose.onNodeWithText("查看所有记录(2)").performClick()
        await("规则A")
        compose.onNodeWithText("规则B").assertExists()
        compose.onNodeWithText("2天前").assertExists()
        // closing the hint on home stores the newest alert's id and hides it
        compose.onNodeWithContentDescription("返回").performClick()
        await("去评价")
        tap(hasContentDescription("关闭"))
        await("去评价", present = false)
        // 2 is the id expected for 规则B, the newest alert, stored under LAST_COMMENT_HINT_ID.
        assertEquals(2, lastHintId())
    }

    @Test
    fun commentHintSendsRatingAndTextThenGoesAway() {
        start("alert-comment")
        tap(hasText("去评价"))
        await("提醒规则：规则B")
        compose.onNodeWithContentDescription("4 星").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("提醒很及时")
        compose.onNodeWithText("提交评价").performClick()
        // The login code alert-comment appears as user id u-alert-comment in the backend's record.
        compose.awaitApp { BackendStandIn.Comment("u-alert-comment", 4, "提醒很及时") in backend.comments }
        await("评价成功")
        // Advances the main looper by one second so any delayed step after the success message
        // runs; home then shows the record count and no hint.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        await("查看所有记录(2)")
        await("去评价", present = false)
    }

    @Test
    fun feedbackContentAndContactReachTheBackend() {
        start("alert-feedback")
        compose.onNodeWithText("反馈问题").performSemanticsAction(SemanticsActions.OnClick)
        await("反馈内容")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("收不到提醒")
        // The first text field takes the content and the second the contact.
        fields[1].performTextInput("13800000000")
        compose.onNode(hasText("提交反馈") and hasClickAction()).performClick()
        compose.awaitApp { BackendStandIn.Feedback("u-alert-feedback", "收不到提醒", "13800000000") in backend.feedbacks }
        await("提交成功")
    }

    @Test
    fun postsTheBackendRefusesStayOnTheScreenToRetry() {
        start() // no login: the backend answers 401
        tap(hasText("去评价"))
        await("提醒规则：规则B")
        compose.onNode(hasSetTextAction()).performTextInput("提醒很及时")
        compose.onNodeWithText("提交评价").performClick()
        // The submit button is still there, so the form stayed open after the refusal.
        await("提交评价")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Idling for a second first lets any late success message show before its absence is
        // asserted.
        compose.onNodeWithText("评价成功").assertDoesNotExist()
        compose.onNodeWithText("提醒规则：规则B").assertExists()

        compose.onNodeWithContentDescription("返回").performClick()
        await("反馈问题")
        compose.onNodeWithText("反馈问题").performSemanticsAction(SemanticsActions.OnClick)
        await("反馈内容")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("收不到提醒")
        val submit = hasText("提交反馈") and hasClickAction()
        compose.onNode(submit).performClick()
        // The check runs through awaitApp so waitForIdle lets the refused post finish before the
        // screen is checked.
        compose.awaitApp { compose.onAllNodes(submit).fetchSemanticsNodes().isNotEmpty() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        compose.onNodeWithText("提交成功").assertDoesNotExist()
        compose.onNodeWithText("反馈内容").assertExists()
    }

    @Test
    fun relativeTimeNamesLateWeeksAndMonths() {
        val now = System.currentTimeMillis()
        // 29 days is past four whole weeks and reads 4周前; 362 days still reads 12个月前.
        assertEquals("4周前", formatRelativeTime(now - 29 * day))
        assertEquals("12个月前", formatRelativeTime(now - 362 * day))
    }
}
