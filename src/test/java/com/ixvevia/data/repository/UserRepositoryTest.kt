package com.ixvevia.data.repository

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitApp
import com.ixvevia.data.remote.ServiceErr
import com.ixvevia.data.remote.ServiceRes
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.di.NetworkModule
import com.ixvevia.domain.model.User
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import com.ixvevia.withAppDatabase
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val backend = TestBackend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun finish() = finishApp(scenario)

    private fun user(token: String, subscribed: Boolean = false) =
        User(0, "u-x", "union-x", null, subscribed, false, "2099-01-01", token, "用户x", null, updatedAt = 0)

    private fun storedUser() = withAppDatabase { userDao().getUser().first() }

    /** Stores [user] and starts the app (home syncs the user on resume), then waits [until]. */
    private fun startWith(user: User, until: () -> Boolean) {
        resetStores()
        withAppDatabase { userDao().insertUser(user) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.awaitApp(until)
    }

    @Test
    fun syncOnResumeStoresSubscription() {
        backend.subscribe("sync-1")
        startWith(backend.user("sync-1")!!.copy(id = 0, subscribed = false, updatedAt = 0)) {
            compose.onAllNodesWithText("订阅将于", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(true, storedUser()?.subscribed)
    }

    @Test
    fun unknownTokenDeletesStoredUser() {
        startWith(user("unknown-token")) { storedUser() == null }
    }

    /** A server-side error envelope reports the stored user (as other sync failures do), not "no user". */
    @Test
    fun errorEnvelopeReportsStoredUser() {
        val api = object : UserApiService by NetworkModule.provideUserApiService(NetworkModule.provideRetrofit()) {
            override suspend fun getUser(token: String) = ServiceRes<User>(ServiceErr(500, "维护中"), null)
        }
        var reported: User? = null
        withAppDatabase {
            userDao().insertUser(user("t-1", subscribed = true))
            UserRepositoryImpl(userDao(), api).syncUser(true) { _, u -> reported = u }
        }
        assertEquals(true, reported?.subscribed)
    }
}
