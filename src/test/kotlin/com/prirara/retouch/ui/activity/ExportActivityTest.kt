package com.prirara.retouch.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import com.prirara.retouch.R
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.export.wrap.ExportServiceWrap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.AppTest

/** The export screen saves the edited image as JPG or PNG of the chosen size into the public pictures folder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportActivityTest : AppTest() {

    /** The editor hands [width]x[height] to the export service; on the export screen the user taps [choices], then export. */
    private fun export(width: Int, height: Int, vararg choices: Int): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExportServiceWrap.exportImage(editor, 10048, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        val next = shadowOf(editor).nextStartedActivity
        return host.run(next) { screen ->
            if (screen !is ExportActivity) return@run // the subscription screen the VIP badge opens: the user buys nothing there
            for (id in choices + R.id.tv_export) {
                ClickUtil.isFastDoubleClick(0, 0)
                screen.findViewById<View>(id).performClick()
            }
            host.settle(3000) { screen.isFinishing }
        }
    }

    /** The files the media store holds in the public pictures folder: (width, height, first bytes). */
    private fun saved(): List<Triple<Int, Int, ByteArray>> {
        val media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = app.contentResolver
        val rows = resolver.query(media, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) to c.getString(1) else null }.toList() }
        return rows.map { (id, path) ->
            assertEquals("DCIM/PixeLeap/MyWorks", path.trimEnd('/'))
            val bytes = resolver.openInputStream(ContentUris.withAppendedId(media, id))!!.use { it.readBytes() }
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            Triple(bounds.outWidth, bounds.outHeight, bytes.copyOf(2))
        }
    }

    @Test
    fun exportsJpgAndPngOfTheChosenSizeIntoThePublicPicturesFolder() {
        // a 3000x2000 image: 1080 fits it into 1080x1920, 2K into 2160x2160, 4K keeps it
        val screen = export(3000, 2000, R.id.cl_jpg, R.id.cl_1080)
        assertTrue(screen is ExportActivity && screen.isFinishing)
        export(3000, 2000, R.id.cl_png, R.id.cl_2K)
        export(3000, 2000, R.id.cl_png, R.id.cl_4K)
        val files = saved()
        assertEquals(listOf(1080 to 720, 2160 to 1440, 3000 to 2000), files.map { it.first to it.second })
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), files[0].third) // JPEG
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte()), files[1].third) // PNG
        assertEquals(app.getString(R.string.a189), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        // the size-choice rule: a 1080x1920 image saves 1080 as it is; 2K and 4K of it are the AI
        // path behind the VIP badge, which a non-VIP user only passes through the subscription screen
        export(1080, 1920, R.id.cl_jpg, R.id.cl_1080)
        assertEquals(1080 to 1920, saved().last().let { it.first to it.second })
        val gated = export(1080, 1920, R.id.cl_png, R.id.cl_4K)
        assertEquals(View.VISIBLE, gated.findViewById<View>(R.id.iv_vip_4K).visibility)
        assertEquals(gated.getString(R.string.p182), gated.findViewById<android.widget.TextView>(R.id.tv_export).text)
        assertFalse(gated.isFinishing)
        assertEquals(4, saved().size)
    }
}
