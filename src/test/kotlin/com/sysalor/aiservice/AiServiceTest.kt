/*
 * Tests of the AIServiceLib client against a local server. AiRoutes counts the uuids it hands out
 * and answers WAIT for a set number of polls; LocalServer.SERVED records each path served. The
 * @Before waits until the app's start has configured the client. The @After sets waitPolls back to
 * 1, so a test that raises it does not affect later tests. Native graphics mode lets the bitmaps
 * hold real pixels, which the result check reads.
 */
package com.sysalor.aiservice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import kotlinx.coroutines.runBlocking
import localserver.AiRoutes
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.AppTest

/** The AI client's rules against the AI server stand-in: uuid cache, WAIT polling, timeout, error codes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiServiceTest : AppTest() {
    /** The app's start configures the client (AIServiceLibSdkInit) in the background. */
    @Before
    fun configured() {
        // runCatching turns a throw from getContext into false, so the wait ends only once the
        // client has a context and platId is no longer "cncup".
        host.settle(5000) { runCatching { AIServiceLib.getContext(); AIServiceLib.platId != "cncup" }.getOrDefault(false) }
    }

    @After
    fun oneWait() {
        AiRoutes.waitPolls = 1
    }

    /**
     * A solid 40x30 picture to upload.
     */
    private fun picture(): Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(200, 120, 40))
    }

    @Test
    fun theUuidIsFetchedOnceAndReusedUntilItIsStale() = runBlocking {
        // A blank uuid with time 0 makes the next call fetch a new one.
        ServiceConfigs.updateServiceUUIDInfo(AIServiceLib.baseUrl, "", 0)
        val given = AiRoutes.UUIDS_GIVEN.get()
        ServiceApis.updateServiceUUID()
        // The second call reuses the cached uuid, so only one more is handed out.
        ServiceApis.updateServiceUUID()
        assertEquals(given + 1, AiRoutes.UUIDS_GIVEN.get())
        val (uuid, time) = ServiceConfigs.getServiceUUIDInfoByAiFunType()
        assertTrue(uuid.isNotEmpty())
        // 15 minutes later it is fetched again
        ServiceConfigs.updateServiceUUIDInfo(AIServiceLib.baseUrl, uuid, time - ServiceConfigs.MAX_TIME_INTERVAL - 1)
        ServiceApis.updateServiceUUID()
        assertEquals(given + 2, AiRoutes.UUIDS_GIVEN.get())
    }

    @Test
    fun aJobIsPolledWhileTheServerSaysWaitThenItsResultIsDownloaded() = runBlocking {
        // Two WAIT answers and then the result make three download polls.
        AiRoutes.waitPolls = 2
        // Polls are counted from their current total, so paths served in earlier tests do not
        // count.
        val polled = LocalServer.SERVED.count { it.startsWith("v4/downLoad/") }
        val result = AIServiceLib.energyService.cartoon(picture())
        assertEquals(ErrorCode.SUCCESS, result.errorCode)
        assertEquals(3, LocalServer.SERVED.count { it.startsWith("v4/downLoad/") } - polled)
        // the file is the server's four-tone picture of the upload
        val pixel = BitmapFactory.decodeFile(result.contentPath).getPixel(5, 5)
        assertEquals(Color.rgb(255, 85, 0), pixel)
    }

    @Test
    fun aJobThatOutlastsTheTimeoutFails() = runBlocking {
        // The server answers WAIT on every poll, so only the 4000 ms timeout can end the job.
        AiRoutes.waitPolls = Int.MAX_VALUE
        val start = System.currentTimeMillis()
        val result = AIServiceLib.energyService.colorImage(picture(), AiServiceOptions(timeout = 4000L))
        assertEquals(410, result.errorCode)
        assertEquals("", result.contentPath)
        // The failure must come within 8000 ms: that is, from the timeout, not after unbounded
        // polling.
        assertTrue(System.currentTimeMillis() - start < 8000)
    }

    @Test
    fun aCodeOtherThanWaitEndsPollingWithThatCode() = runBlocking {
        // An unknown key gets NO_JOB as the result code, with an empty path.
        val result = ServiceApis.getServiceResultByKey("no-such-job", AiFunAction.ENERGY_CARTOON)
        assertEquals(AiRoutes.NO_JOB, result.errorCode)
        assertEquals("", result.contentPath)
    }
}
