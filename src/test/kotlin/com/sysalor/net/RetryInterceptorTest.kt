/*
 * Checks RetryInterceptor(2) against a loopback HttpServer that answers every request with 500 and
 * counts the hits. A call to the upload route reaches the server three times, the first try plus
 * two retries, while the same path with a query string reaches it once. Each call builds its own
 * client, and the counter is reset between the calls.
 */
package com.sysalor.net

import android.app.Application
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetryInterceptorTest {
    private val hits = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, read back through server.address; -1 sends the 500
     * with no body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            hits.incrementAndGet()
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun call(path: String): Int {
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(2)).build()
        val url = "http://127.0.0.1:${server.address.port}/$path"
        return client.newCall(Request.Builder().url(url).build()).execute().use { it.code() }
    }

    @Test
    fun failedUploadsAreRetriedUpToTheLimitAndOtherRoutesNever() {
        assertEquals(500, call("api/v4/upload"))
        assertEquals(3, hits.getAndSet(0))
        assertEquals(500, call("api/v4/upload?x=1"))
        assertEquals(1, hits.get())
    }
}
