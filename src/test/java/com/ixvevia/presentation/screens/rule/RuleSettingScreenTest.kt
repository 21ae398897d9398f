/*
 * Tests the rule editor from home. It writes a new rule with a text condition and an amount
 * condition, tests sample messages against it, and saves it to Room and reopens it with its
 * conditions. It also picks, clears and records a ringtone, and renames and deletes a rule. start
 * resets the stores, seeds the rules and launches MainActivity, and it can open a named rule's
 * editor. The editor saves in the background after leaving, so stored rows are checked with
 * awaitStored.
 */
package com.ixvevia.presentation.screens.rule

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitApp
import com.ixvevia.awaitText
import com.ixvevia.domain.model.Rule
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import com.ixvevia.withAppDatabase
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.junit.Rule as JUnitRule

@RunWith(RobolectricTestRunner::class)
class RuleSettingScreenTest {
    private val backend = TestBackend.server

    @get:JUnitRule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A seeded rule with a single contains-工资 condition, opened by name from home.
     */
    private val seeded = Rule(1, "工资提醒", """{"or":[{"and":[{"contains":[{"var":["MESSAGE"]},"工资"]}]}]}""", true)
    /**
     * Condition value fields are editable nodes that carry 条件内容. Adding hasText of a value picks
     * out a filled one.
     */
    private val field = hasSetTextAction() and hasText("条件内容")
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun finish() = finishApp(scenario)

    /** Seeds [rules], starts MainActivity past the privacy dialog; with [open], opens that rule from home. */
    private fun start(vararg rules: Rule, open: String? = null) {
        resetStores()
        withAppDatabase { rules.forEach { ruleDao().insertRule(it) } }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (open != null) openFromHome(open)
    }

    private fun openFromHome(name: String) {
        // scrollTo throws until home's list holds the rule, so the call is retried for up to 5000
        // ms.
        compose.waitUntil(5000) { runCatching { scrollTo(hasText(name)) }.isSuccess }
        compose.onNodeWithText(name).performClick()
        compose.awaitText("规则设置", substring = false)
    }

    /**
     * Throws when no node matches; openFromHome relies on this to keep retrying.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)

    private fun click(text: String) {
        scrollTo(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    private fun save() {
        compose.onNodeWithText("保存").performClick()
        // waitForIdle lets the save and the return to home settle before the next step.
        compose.waitForIdle()
    }

    private fun stored() = withAppDatabase { ruleDao().getAllRules().first() }

    /** The editor writes in the background after leaving: waits for the rules table to pass [check]. */
    private fun awaitStored(check: (List<Rule>) -> Boolean) = compose.awaitApp { check(stored()) }

    /** In the editor of a new rule: name, message contains 消费 AND amount > 100. */
    private fun writeNewRule(name: String) {
        compose.onNode(hasSetTextAction() and hasText("规则名称")).performTextInput(name)
        compose.onAllNodes(field)[0].performTextInput("消费")
        click("添加条件")
        // Index 1 is the second condition's 短信内容 selector; the non-editable filter leaves out the
        // test-message field.
        compose.onAllNodes(hasText("短信内容") and !hasSetTextAction())[1].performClick()
        compose.onNodeWithText("金额").performClick()
        // The second condition now reads the amount, and its value is 100; the comparison stays at
        // the default 大于.
        compose.onAllNodes(field)[1].performTextInput("100")
    }

    private fun testMessage(message: String) {
        scrollTo(hasText("开始测试"))
        // The test-message field is replaced on each call, so earlier input does not add up.
        compose.onNode(hasSetTextAction() and hasText("短信内容")).performTextReplacement(message)
        compose.onNodeWithText("开始测试").performClick()
        compose.waitForIdle()
    }

    @Test
    fun newRuleIsSavedShownOnHomeAndReopensWithItsConditions() {
        start()
        click("添加规则")
        writeNewRule("消费提醒")
        save()
        openFromHome("消费提醒")
        compose.onNode(hasSetTextAction() and hasText("消费提醒")).assertExists()
        compose.onNode(field and hasText("消费")).assertExists()
        compose.onNode(field and hasText("100")).assertExists()
        compose.onNodeWithText("金额").assertExists()
        compose.onNodeWithText("大于").assertExists()
        // The saved JSON is one or group holding an and group with a contains leaf and a > leaf.
        assertEquals(
            """{"or":[{"and":[{"contains":[{"var":["MESSAGE"]}, "消费"]},{">":[{"money":["MESSAGE"]}, "100"]}]}]}""",
            stored().single { it.name == "消费提醒" }.conditions
        )
    }

    @Test
    fun testInEditorReportsMatchedAndNotMatched() {
        start()
        click("添加规则")
        writeNewRule("消费提醒")
        // 123.45 is over 100, so the rule matches; 99.99 is not, so the second test reports no
        // match.
        testMessage("您尾号1234的卡消费123.45元")
        compose.onNodeWithText("可触发本条提醒规则").assertExists()
        testMessage("您尾号1234的卡消费99.99元")
        compose.onNodeWithText("无法触发本条提醒规则，请检查短信内容或者规则逻辑").assertExists()
    }

    @Test
    fun ringtonePickedFromDeviceIsSavedThenClearedAndRecorded() {
        // Inserts an audio row into Robolectric's MediaStore; the URI it returns is what the rule
        // must store.
        val tone = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "morning.mp3")
            put(MediaStore.Audio.Media.TITLE, "晨曦")
            put(MediaStore.Audio.Media.DURATION, 3000L)
        })
        // Audio reading and recording must be granted, or the picker and the recorder cannot be
        // used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO)
        start(seeded, open = "工资提醒")
        click("选择铃声")
        compose.onNodeWithText("晨曦").performClick()
        compose.onNodeWithText("morning.mp3").assertExists()
        save()
        // The saved ringtone is the content URI of the inserted row.
        awaitStored { it.single().ringtone == tone.toString() }

        openFromHome("工资提醒")
        click("清除铃声")
        // Clearing removes the current choice, so the re-pick button is gone.
        compose.onNodeWithText("重新选择铃声").assertDoesNotExist()
        click("录制声音")
        compose.onNodeWithText("开始录音").performClick()
        compose.onNodeWithText("停止录音").performClick()
        save()
        // A recording is saved as a file URI ending in .m4a.
        awaitStored { it.single().ringtone!!.run { startsWith("file://") && endsWith(".m4a") } }
    }

    @Test
    fun editedRuleIsSavedThenDeleteRemovesIt() {
        start(seeded, open = "工资提醒")
        compose.onNode(hasSetTextAction() and hasText("规则名称")).performTextReplacement("奖金提醒")
        save()
        openFromHome("奖金提醒")
        compose.onNodeWithContentDescription("删除").performClick()
        // The first tap hits the 删除 icon, and this 删除 text is the confirm button in the dialog.
        compose.onNodeWithText("删除").performClick()
        compose.awaitText("奖金提醒", present = false, substring = false)
        // The rule leaves both the home list and the Room table.
        awaitStored { it.isEmpty() }
    }
}
