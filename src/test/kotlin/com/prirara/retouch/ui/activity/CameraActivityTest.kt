package com.prirara.retouch.ui.activity

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.TextureView
import com.brarazo.gles.GLImageView
import org.robolectric.annotation.GraphicsMode
import android.view.View
import com.prirara.retouch.R
import com.sysalor.common.util.EnvironmentUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppTest
import ui.contract.CameraContract

/** The GL camera's shot of the previewed frame is saved in cutoutImage and handed back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest : AppTest() {

    /** The camera's frame callback, as CameraActivity set it on its loader (no camera device runs here). */
    @Suppress("UNCHECKED_CAST")
    private fun cameraFrames(camera: CameraActivity): (ByteArray, Int, Int) -> Unit {
        val loader = CameraActivity::class.java.getDeclaredField("cameraLoader").apply { isAccessible = true }
            .get(camera) as Lazy<Any>
        return loader.value.javaClass.getDeclaredField("listener").apply { isAccessible = true }
            .get(loader.value) as (ByteArray, Int, Int) -> Unit
    }

    @Test
    fun shotSavesThePreviewedFrameAndReturnsItsUri() {
        val intent = CameraContract().createIntent(app, 10048)
        val controller = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        val camera = controller.get()
        // the window gives the preview's TextureView its surface (Robolectric draws no hardware frame that would)
        val surface = (camera.findViewById<GLImageView>(R.id.gl_camera).surfaceView as TextureView)
        if (!surface.isAvailable) surface.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 480, 640)
        host.settle(1000)
        // an orange NV21 frame: Y 120, U 90, V 180 everywhere
        val frame = ByteArray(64 * 48 * 3 / 2) { if (it < 64 * 48) 120 else if (it % 2 == 0) 180.toByte() else 90 }
        val deliver = cameraFrames(camera)
        deliver(frame, 64, 48)
        host.settle(500)
        // the preview's render thread runs (else the shot's capture would wait for it for ever)
        assertTrue(Thread.getAllStackTraces().keys.any { it.name == "GLTextureView" && it.isAlive })
        camera.findViewById<View>(R.id.iv_shot).performClick()
        deliver(frame, 64, 48)
        host.settle(3000) { camera.isFinishing }
        controller.pause().stop().destroy() // ends the preview's render loop
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val saved = EnvironmentUtil.getInternalStorageDirectory(app, "cutoutImage")!!.listFiles()!!.single()
        assertTrue(shadowOf(camera).resultIntent.data.toString().endsWith(saved.name))
        val shot = BitmapFactory.decodeFile(saved.path)
        val c = shot.getPixel(shot.width / 2, shot.height / 2)
        assertTrue("shot colour ${Integer.toHexString(c)}", Math.abs(Color.red(c) - 204) < 12 &&
            Math.abs(Color.green(c) - 93) < 12 && Math.abs(Color.blue(c) - 44) < 12)
    }
}
