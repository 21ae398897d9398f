// Stand-in for the app's backend (UserApiService), which can't be had here. A small HTTP server on
// loopback, on a port chosen at start, answering from its own state: users signed in by code, their
// session tokens, the ads and guide videos it holds (served from stubs/backend/files), the feedback
// and comments that arrived, and the market rules it holds. The free trial answers unpaid; only a
// test's own call of subscribe() marks a user subscribed.
package com.ixvevia.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.ixvevia.domain.model.Ad
import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.User
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(private val files: File = File("stubs/backend/files")) {
    data class Feedback(val userId: String, val content: String, val contact: String)
    data class Comment(val userId: String, val rating: Int, val comment: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    private val usersByCode = mutableMapOf<String, User>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"
    val feedbacks = CopyOnWriteArrayList<Feedback>()
    val comments = CopyOnWriteArrayList<Comment>()
    /** The users who asked for the free trial (each answered unpaid). */
    val trialRequests = CopyOnWriteArrayList<String>()
    val marketRules = CopyOnWriteArrayList<Rule>()

    /** Guide videos by permission id, the same for every manufacturer (all one placeholder file). */
    val guideVideos: Map<String, String>
        get() = listOf("NOTIFICATION_SMS", "AUTO_START", "APP_LOCK", "POWER_STRICT")
            .associateWith { "${url}videos/${it.lowercase()}.mp4" }

    val ads: Map<String, Ad>
        get() = listOf("home.top", "home.newcustomer")
            .associateWith { Ad(it, "${url}files/ad.png", "pages/buy/index", 80) }

    fun start(): BackendStandIn = apply {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, error(500, e.toString()))
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Only a test marks the account of a code subscribed, for the given number of days from now. */
    @Synchronized
    fun subscribe(code: String, days: Int = 30) {
        val user = usersByCode[code] ?: signIn(code)
        val until = java.time.LocalDate.now().plusDays(days.toLong()).toString()
        usersByCode[code] = user.copy(subscribed = true, expired = false, expirationTime = until)
    }

    @Synchronized
    fun user(code: String): User? = usersByCode[code]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val form = parseForm(exchange.requestBody.readBytes().decodeToString())
        when {
            path.startsWith("/files/") || path.startsWith("/videos/") -> {
                val file = if (path.startsWith("/videos/")) File(files, "guide.mp4") else File(files, path.removePrefix("/files/"))
                if (!file.isFile) return reply(exchange, 404, error(404, "no such file"))
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { it.write(file.readBytes()) }
            }
            path == "/v1/api/login" || path == "/v1/api/codelogin" -> {
                val code = form["code"].orEmpty()
                if (code.isBlank()) reply(exchange, 200, error(1, "登录码过期或错误"))
                else reply(exchange, 200, ok(signIn(code)))
            }
            path == "/v1/api/users/info" -> withUser(exchange) { reply(exchange, 200, ok(it)) }
            path == "/v1/api/buy/free-trial" -> withUser(exchange) {
                trialRequests.add(it.userId)
                reply(exchange, 200, error(402, "未支付"))
            }
            path == "/v1/api/guide/videos" -> reply(exchange, 200, ok(guideVideos))
            path.startsWith("/v1/api/ads/") -> {
                val ids = path.removePrefix("/v1/api/ads/").split(",")
                reply(exchange, 200, ok(ads.filterKeys { it in ids }))
            }
            path.startsWith("/v1/api/ad/") -> {
                val ad = ads[path.removePrefix("/v1/api/ad/")]
                reply(exchange, 200, if (ad == null) error(404, "no such ad") else ok(ad.image))
            }
            path == "/v1/api/feedbacks/create" -> withUser(exchange) {
                feedbacks.add(Feedback(it.userId, form["content"].orEmpty(), form["contact"].orEmpty()))
                reply(exchange, 200, ok(true))
            }
            path == "/v1/api/comments/create" -> withUser(exchange) {
                comments.add(Comment(it.userId, form["rating"]?.toIntOrNull() ?: 0, form["comment"].orEmpty()))
                reply(exchange, 200, ok(true))
            }
            path == "/v1/api/market/rules" -> reply(exchange, 200, ok(marketRules.toList()))
            else -> reply(exchange, 404, error(404, "no such path"))
        }
    }

    /** A code stands for one account; each sign-in gives it a fresh session token. */
    @Synchronized
    private fun signIn(code: String): User {
        val user = usersByCode[code]?.copy(sessionToken = UUID.randomUUID().toString())
            ?: User(
                id = usersByCode.size + 1, userId = "u-$code", unionId = "union-$code", deviceId = null,
                subscribed = false, expired = false, expirationTime = null,
                sessionToken = UUID.randomUUID().toString(), name = "用户$code", avatar = null
            )
        usersByCode[code] = user.copy(updatedAt = System.currentTimeMillis())
        return usersByCode.getValue(code)
    }

    private fun withUser(exchange: HttpExchange, block: (User) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = synchronized(this) { usersByCode.values.firstOrNull { it.sessionToken == token } }
        if (user == null) reply(exchange, 401, error(401, "unknown token")) else block(user)
    }

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { "=" in it }
        .associate { pair ->
            val (k, v) = pair.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun ok(result: Any?) = mapOf("error" to null, "result" to result)
    private fun error(code: Int, message: String) = mapOf("error" to mapOf("code" to code, "message" to message), "result" to null)

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
