/*
 * Keeps one locally stored user in step with a remote API and exposes the local record as a Flow.
 * Sync and free-trial calls read the stored user, send its session token as a Bearer header, and
 * write the returned subscription fields back through the DAO. An HTTP 401 in either call deletes
 * the local user. Both login paths store the server's user with its id set to 0.
 */
package com.ixvevia.data.repository

import android.util.Log
import com.ixvevia.data.dao.UserDao
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.domain.model.User
import com.ixvevia.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import retrofit2.HttpException

class UserRepositoryImpl @Inject constructor(
    private val userDao: UserDao,
    private val apiService: UserApiService,
) : UserRepository {

    override fun getUser(): Flow<User?> = userDao.getUser()

    override suspend fun syncUser(
        force: Boolean?,
        onResolve: ((Exception?, User?) -> Unit)?,
    ) {
        try {
            val user = userDao.getUser().firstOrNull()
            // With no stored user there is nothing to sync. Otherwise, when force is false or
            // null, the network is skipped until shouldSync reports the record is at least four
            // hours old.
            if (user == null || (force != true && !shouldSync(user.updatedAt))) {
                onResolve?.invoke(null, user)
                return
            }
            val response = apiService.getUser("Bearer ${user.sessionToken}")
            // 错误就不保存
            if (response.error != null || response.result == null) {
                onResolve?.invoke(null, user)
                return
            }
            // The callback gets the server user before it is written, so a listener can see it
            // ahead of the database Flow.
            onResolve?.invoke(null,response.result);

            val u = response.result
            userDao.updateUserSubscription(u.subscribed, u.expired, u.expirationTime,u.sessionToken)
        } catch (e: Exception) {
            if (e is HttpException && e.code() == 401) {
                userDao.deleteUser()
            }
            //错误忽略，继续使用数据库中的
            val u = userDao.getUser().firstOrNull()
            onResolve?.invoke(e,u)
            Log.e("UserRepository", "syncUser failed", e)
        }
    }

    override suspend fun login(code: String) {
        val response = apiService.login(code)

        // Unlike codelogin, a failed response returns silently and leaves the database unchanged.
        if (response.error != null || response.result == null) {
            return
        }

        // The server's id is replaced with 0, so each login inserts under the same id.
        val user = response.result.copy(id = 0)
        userDao.insertUser(user)
    }
    override suspend fun codelogin(code: String) {
        val response = apiService.codelogin(code)

        if (response.error != null || response.result == null) {
            throw Exception("登录码过期或错误")
        }

        val user = response.result.copy(id = 0)
        userDao.insertUser(user)
    }


    override suspend fun logout() {
        try {
            userDao.deleteUser()
        } catch (e: Exception) {
            Log.e("UserRepository", "logout failed", e)
        }
    }
    override suspend fun getAdImage(adId: String): String? {
        val res = apiService.getAdImage(adId)
        // Null for either an error or an empty result.
        return if (res.error == null && res.result != null) res.result else null
    }

    override suspend fun buyFreeTrial() {
        try {
            // Without a stored user there is no token to send, so nothing happens.
            val user = userDao.getUser().firstOrNull() ?: return
            val response = apiService.buyFreeTrial("Bearer ${user.sessionToken}", 3)
            // 拿到新的 expirationTime 写库
            if (response.error == null && response.result != null) {
                val u = response.result
                userDao.updateUserSubscription(u.subscribed, u.expired, u.expirationTime,u.sessionToken)
            }
        } catch (e: Exception) {
            if (e is HttpException && e.code() == 401) {
                userDao.deleteUser()
            }
            Log.e("UserRepository", "buy free trial failed", e)
        }
    }
}
