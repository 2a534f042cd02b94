package com.brarazo

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLBrightnessFilter
import com.brarazo.gles.filter.GLFilterGroup
import com.brarazo.gles.filter.GLLookupFilter00
import com.brarazo.gles.filter.GLSaturationFilter
import com.brarazo.image.Image
import com.brarazo.iphoto.IphotoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The CPU stand-ins of the GL library and the native image library do real pixel work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlesCpuStandInTest {

    private fun filled(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** A 512x512 table that swaps red and blue: each 64x64 tile is one blue level. */
    private fun swapTable(): Bitmap {
        val lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        for (b in 0 until 64) for (g in 0 until 64) for (r in 0 until 64) {
            val x = (b % 8) * 64 + r
            val y = (b / 8) * 64 + g
            lut.setPixel(x, y, Color.rgb(b * 255 / 63, g * 255 / 63, r * 255 / 63))
        }
        return lut
    }

    @Test
    fun lookupFilterAppliesTheTable() {
        val glImage = GLImage(RuntimeEnvironment.getApplication())
        glImage.setImage(filled(8, 8, Color.rgb(255, 0, 0)))
        glImage.setFilter(GLLookupFilter00().apply { setBitmap(swapTable()) })
        val out = glImage.save()
        val p = out.getPixel(3, 3)
        assertTrue(Color.blue(p) > 240 && Color.red(p) < 15)
    }

    @Test
    fun filterGroupRunsEachFilter() {
        val glImage = GLImage(RuntimeEnvironment.getApplication())
        glImage.setImage(filled(4, 4, Color.rgb(100, 50, 20)))
        glImage.setFilter(GLFilterGroup().apply {
            addFilter(GLSaturationFilter().apply { setSaturation(0f) })
            addFilter(GLBrightnessFilter().apply { setBrightness(0.2f) })
        })
        val p = glImage.save().getPixel(0, 0)
        assertEquals(Color.red(p), Color.green(p))
        assertTrue(Color.red(p) > 100)
    }

    @Test
    fun edgesAndPerspective() {
        val src = filled(200, 100, Color.BLACK)
        for (y in 20 until 80) for (x in 40 until 160) src.setPixel(x, y, Color.WHITE)
        val pts = Image.edgesDetect(src)
        assertEquals(40f, pts[0].x, 2f); assertEquals(20f, pts[0].y, 2f)
        assertEquals(160f, pts[3].x, 2f); assertEquals(80f, pts[3].y, 2f)
        val out = Image.pTransform(src, pts)
        assertEquals(120f, out.width.toFloat(), 3f)
        assertEquals(60f, out.height.toFloat(), 3f)
        assertEquals(Color.WHITE, out.getPixel(out.width / 2, out.height / 2))
        val skew = Image.pTransform(src, arrayOf(PointF(0f, 0f), PointF(200f, 0f), PointF(0f, 100f), PointF(200f, 100f)))
        assertEquals(200, skew.width)
    }

    @Test
    fun backlightLiftsDarkMoreThanLight() {
        val src = filled(2, 1, Color.rgb(40, 40, 40)).also { it.setPixel(1, 0, Color.rgb(230, 230, 230)) }
        val out = Image.pBacklightReduce(src, 5)
        val darkLift = Color.red(out.getPixel(0, 0)) - 40
        val lightLift = Color.red(out.getPixel(1, 0)) - 230
        assertTrue(darkLift > 30)
        assertTrue(darkLift > lightLift)
    }

    @Test
    fun glImageViewBuildsWithoutGl() {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = com.brarazo.gles.GLImageView(activity)
        activity.setContentView(view)
        view.setImage(filled(4, 4, Color.GREEN))
        view.setFilter(GLBrightnessFilter())
        view.setRotation(1, false, true)
        view.onResume()
        view.onPause()
        assertEquals(Color.GREEN, view.glImage.save().getPixel(1, 1))
    }

    @Test
    fun iphotoWandAndRect() {
        val bmp = filled(10, 10, Color.TRANSPARENT)
        for (y in 2 until 6) for (x in 3 until 7) bmp.setPixel(x, y, Color.RED)
        assertEquals(android.graphics.Rect(3, 2, 7, 6), IphotoManager.getUsefulRect(bmp))
        IphotoManager.nativeSmartEreasr(bmp, 0, 10, 4, 4, 0, 0)
        assertEquals(0, Color.alpha(bmp.getPixel(4, 4)))
        assertNotEquals(0, Color.alpha(filled(1, 1, Color.RED).getPixel(0, 0)))
    }
}
