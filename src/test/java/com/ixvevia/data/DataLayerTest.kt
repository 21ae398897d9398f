/*
 * Checks the repositories as the app's Hilt graph wires them onto Room: the rule repository comes
 * from a Robolectric-built IxveViaService and the user repository from a launched MainActivity.
 * The rule table is first seeded from the test backend's market rules. One test then runs rule
 * CRUD, alert records, and user login, sync and logout against the same database. The finally
 * block clears marketRules so other tests start without them.
 */
package com.ixvevia.data

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.data.database.DatabaseEntryPoint
import com.ixvevia.data.service.IxveViaService
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.RuleAlert
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val backend = TestBackend.server
    private val app: Application = ApplicationProvider.getApplicationContext()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun finish() = finishApp(scenario)

    /**
     * Reads a flow's current value by blocking until its first emission arrives.
     */
    private fun <T> Flow<T>.now(): T = runBlocking { first() }

    @Test
    fun repositoriesRunOnRoomAsHiltProvidesThem() = try {
        backend.marketRules.clear()
        backend.marketRules.add(Rule(id = 7, name = "市场规则", conditions = "{}", isEnabled = true))
        lateinit var users: UserRepository
        resetStores()
        // Launching MainActivity builds the Hilt graph; the activity's injected UserRepository is
        // captured for the login steps.
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { users = it.userRepository }
        val rules = Robolectric.buildService(IxveViaService::class.java).create().get().ruleRepository
        // first run: the database's creation fills the empty rule table; a later run adds nothing
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 s, idling the main looper so the database's seeding can complete.
        while (rules.getAllRules().now().isEmpty() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        // Running the initializer a second time, on a filled table, must still leave exactly the
        // one market rule.
        runBlocking { EntryPointAccessors.fromApplication(app, DatabaseEntryPoint::class.java).databaseInitializer().initialize() }
        assertEquals(listOf("市场规则"), rules.getAllRules().now().map { it.name })

        runBlocking {
            rules.saveRule(Rule(name = "A", conditions = "{}", isEnabled = true))
            val a = rules.getAllRules().now().single { it.name == "A" }
            // updateRule must keep the id and write every changed field, so the stored row equals
            // the copied object.
            rules.updateRule(a.copy(name = "B", ringtone = "content://media/1"))
            assertEquals(a.copy(name = "B", ringtone = "content://media/1"), rules.getRuleById(a.id))
            rules.toggleRuleEnabled(a.id, false)
            assertEquals(false, rules.getRuleById(a.id)!!.isEnabled)
            rules.deleteRule(a.id)
            // Deleting an id that does not exist must not throw.
            rules.deleteRule(999)
            assertEquals(listOf("市场规则"), rules.getAllRules().now().map { it.name })

            rules.recordAlerts(listOf(RuleAlert(ruleName = "早", alertTime = 1000), RuleAlert(ruleName = "晚", alertTime = 3000), RuleAlert(ruleName = "中", alertTime = 2000)))
            // Alerts come back newest first by alertTime and capped at the limit: times 3000 and
            // 2000 are kept, and 1000 falls outside the limit of 2.
            assertEquals(listOf("晚", "中"), rules.getRuleAlerts(2).now().map { it.ruleName })
            assertEquals(3, rules.countAlerts().now())

            // one stored user: a second login replaces the first; a sync takes the subscription
            users.codelogin("data-1")
            users.codelogin("data-2")
            backend.subscribe("data-2")
            users.syncUser(force = true)
            val user = users.getUser().now()!!
            assertEquals("u-data-2", user.userId)
            assertTrue(user.subscribed)
            assertEquals(backend.user("data-2")!!.expirationTime, user.expirationTime)
            users.logout()
            assertNull(users.getUser().now())
        }

    } finally {
        backend.marketRules.clear()
    }
}
