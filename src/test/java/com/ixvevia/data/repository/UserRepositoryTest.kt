/*
 * Checks that a sync answered with an error envelope still hands the stored user to the callback.
 * The API is the real Retrofit client aimed at the test backend, with only getUser replaced. The
 * user is seeded into the app's database file, and the repository is built directly on its DAO.
 */
package com.ixvevia.data.repository

import com.ixvevia.TestBackend
import com.ixvevia.data.remote.ServiceErr
import com.ixvevia.data.remote.ServiceRes
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.di.NetworkModule
import com.ixvevia.domain.model.User
import com.ixvevia.withAppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val backend = TestBackend.server

    /** A server-side error envelope reports the stored user (as other sync failures do), not "no user". */
    @Test
    fun errorEnvelopeReportsStoredUser() {
        val api = object : UserApiService by NetworkModule.provideUserApiService(NetworkModule.provideRetrofit()) {
            // Answers with error 500 and a null body, without any HTTP call.
            override suspend fun getUser(token: String) = ServiceRes<User>(ServiceErr(500, "维护中"), null)
        }
        var reported: User? = null
        withAppDatabase {
            userDao().insertUser(User(0, "u-x", "union-x", null, true, false, "2099-01-01", "t-1", "用户x", null, 0))
            UserRepositoryImpl(userDao(), api).syncUser(true) { _, u -> reported = u }
        }
        assertEquals(true, reported?.subscribed)
    }
}
