/*
 * Checks the rule conditions JSON: LogicRoot parses it and writes it back unchanged, and
 * AlertManager.checkMatched decides whether an SMS matches it. Each match is built from one
 * enabled rule and one message. A non-empty result from checkMatched counts as a match. The cases
 * cover each text and amount operator and the nesting of or and and groups.
 */
package com.ixvevia.presentation.screens.rule

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.data.service.AlertManager
import com.ixvevia.data.service.NotificationManager
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.SmsMessageData
import com.ixvevia.domain.repository.RuleRepository
import com.ixvevia.presentation.components.logiceditor.LogicRoot
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rule JSON the logic editor writes and reads, and how AlertManager matches it. */
@RunWith(RobolectricTestRunner::class)
class RuleMatchingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A dynamic proxy implements RuleRepository with a handler that returns null for every call.
     * The rules reach checkMatched directly, not through the repository.
     */
    private val unusedRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RuleRepository::class.java)) { _, _, _ -> null } as RuleRepository
    private val alertManager = AlertManager(app, unusedRepository, NotificationManager(app))

    private fun matches(conditions: String, message: String, sender: String = "95555") =
        alertManager.checkMatched(listOf(Rule(name = "r", conditions = conditions, isEnabled = true)), arrayOf(SmsMessageData(sender, message))).isNotEmpty()

    /**
     * Builds {"op":[{"target":["MESSAGE"]}, "value"]}, with a space after the comma. This is the
     * spacing toJSON writes, as the round-trip test shows.
     */
    private fun leaf(op: String, target: String, value: String) = """{"$op":[{"$target":["MESSAGE"]}, "$value"]}"""

    @Test
    fun editorJsonRoundTripsAValueHoldingAQuote() {
        // The message value holds escaped quotes. right must come back unescaped, and toJSON must
        // rebuild the exact string.
        val json = """{"or":[{"and":[{"contains":[{"var":["MESSAGE"]}, "他说\"到账\""]},{">":[{"money":["MESSAGE"]}, "100"]}]},""" +
            """{"and":[{"not_contains":[{"var":["SENDER_PHONE"]}, "955"]}]}]}"""
        val root = LogicRoot.fromJSON(json)
        assertEquals("他说\"到账\"", root.items[0].items[0].right)
        assertEquals(json, root.toJSON())
        // The quoted text is in the message and 100.50 > 100, so the first and group matches.
        assertEquals(true, matches(root.toJSON(), "他说\"到账\"了，金额100.50元"))
    }

    @Test
    fun operatorsMatchAsTheEditorWritesThem() {
        val or = """{"or":[{"and":[${leaf("contains", "var", "工资")},${leaf(">", "money", "100")}]},{"and":[${leaf("contains", "var", "奖金")}]}]}"""
        val and = """{"and":[{"or":[${leaf("contains", "var", "工资")},${leaf("contains", "var", "奖金")}]},{"and":[${leaf("<", "money", "100")}]}]}"""
        val cases = listOf(
            Triple(leaf("contains", "var", "工资"), "工资到账", true),
            Triple(leaf("not_contains", "var", "广告"), "广告：促销", false),
            Triple(leaf(">", "money", "100"), "消费123.45元", true),
            Triple(leaf(">", "money", "100"), "消费200元", false), // money takes exactly two decimals: 0.0
            Triple(leaf("<", "money", "100"), "消费99.99元", true),
            Triple(leaf(">=", "money", "100"), "消费100.00元", true),
            Triple(leaf("<=", "money", "100"), "消费100.01元", false),
            Triple(leaf("==", "money", "100"), "消费100.00元", true),
            Triple(or, "工资50.00元", false),
            Triple(or, "奖金50.00元", true),
            Triple(and, "奖金150.00元", false),
        )
        cases.forEach { (conditions, message, expected) -> assertEquals("$conditions / $message", expected, matches(conditions, message)) }
        // A var leaf on SENDER_PHONE reads the sender: 95588 contains 955.
        assertEquals(true, matches("""{"contains":[{"var":["SENDER_PHONE"]}, "955"]}""", "工资", sender = "95588"))
    }
}
