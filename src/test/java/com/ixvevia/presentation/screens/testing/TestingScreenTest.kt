/*
 * A Robolectric UI test that stores two rules in the app database and then opens MainActivity
 * directly on the testing route through deep-link extras in the launch intent. It types sample
 * messages into the test field and checks the exact answer that names the rule that would fire, or
 * says that none would. Each check ends by pressing OK so the next one starts from the test screen
 * again.
 */
package com.ixvevia.presentation.screens.testing

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitText
import com.ixvevia.domain.model.Rule
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import com.ixvevia.withAppDatabase
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Rule as JUnitRule

@RunWith(RobolectricTestRunner::class)
class TestingScreenTest {
    private val backend = TestBackend.server

    @get:JUnitRule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun finish() = finishApp(scenario)

    /**
     * Builds a rule whose only condition is that MESSAGE contains the word, for example
     * {"or":[{"and":[{"contains":[{"var":["MESSAGE"]},"工资"]}]}]}. The word goes into the JSON as
     * it is, so it must not hold quotes or backslashes.
     */
    private fun contains(word: String) = """{"or":[{"and":[{"contains":[{"var":["MESSAGE"]},"$word"]}]}]}"""

    /**
     * The field is found by its text "Test message" and the button by "Test Message".
     * onNodeWithText matches case by default, so these two strings select different nodes.
     */
    private fun test(message: String, says: String) {
        compose.onNode(hasSetTextAction() and hasText("Test message")).performTextReplacement(message)
        compose.onNodeWithText("Test Message").performClick()
        compose.awaitText(says, substring = false)
        compose.onNodeWithText("OK").performClick()
    }

    @Test
    fun messageIsTestedAgainstStoredRules() {
        resetStores()
        withAppDatabase {
            ruleDao().insertRule(Rule(1, "工资提醒", contains("工资"), true))
            ruleDao().insertRule(Rule(2, "验证码提醒", contains("验证码"), true))
        }
        // Route `testing` has no entry in the UI: the app's own NavController takes it from the
        // launch intent's deep-link ids (the graph, id 0, then the destination's route id).
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra(
            NavController.KEY_DEEP_LINK_IDS, intArrayOf(0, "android-app://androidx.navigation/testing".hashCode())))
        // Waits for the screen title before typing, so the field and button exist when the helper
        // looks them up.
        compose.awaitText("Test screen", substring = false)
        // This message contains 验证码 but not 工资, so only rule 2's check passes and the answer names
        // that rule alone.
        test("您的验证码是123456", "可触发提醒规则：验证码提醒")
        // This message contains neither word, so no stored rule matches.
        test("今天天气晴", "没有可触发的提醒规则")
    }
}
