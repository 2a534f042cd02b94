/*
 * Checks the scan flow under native graphics mode, so that drawing, JPEG encoding and decoding
 * give real pixels. documentPhoto draws a white four-sided sheet on a dark 400x300 background and
 * saves it to the cache as a JPEG. One test returns that photo as the camera's result to
 * CameraPreviewActivity and follows the hand-over to ScanActivity. The other starts ScanActivity
 * on the photo and inspects the preview.png workspace it gives to EditorActivity.
 */
package com.prirara.retouch.ui.activity.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.view.View
import com.prirara.retouch.R
import com.prirara.retouch.ui.activity.CameraActivity
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.activity.EditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File
import start.AppTest

/** The camera preview hands the taken picture to the scan; the scan straightens a document into a new workspace. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest : AppTest() {

    /** A 400x300 photo: a white sheet, slightly askew, on a dark table. */
    private fun documentPhoto(): Uri {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40, 40, 40))
        // Corners run clockwise from the top left: (80,50), (330,70), (340,240), (60,250). No edge
        // is parallel to the photo's border.
        val sheet = Path().apply { moveTo(80f, 50f); lineTo(330f, 70f); lineTo(340f, 240f); lineTo(60f, 250f); close() }
        // Anti-aliasing is off, so the sheet's edge pixels are pure white or dark, with no blended
        // shades.
        canvas.drawPath(sheet, Paint().apply { color = Color.WHITE; isAntiAlias = false })
        val file = File(app.cacheDir, "document.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun cameraPreviewHandsTheTakenPictureToTheScan() {
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup().get()
        // The preview starts the camera for a result as soon as it is created.
        val camera = shadowOf(preview).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        val picture = documentPhoto()
        // The taken picture comes back as the result's data URI.
        shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(picture))
        // Resets the double-click guard, so that the done tap counts.
        ClickUtil.isFastDoubleClick(0, 0)
        preview.findViewById<View>(R.id.iv_done).performClick()
        host.settle(2000) { shadowOf(app).peekNextStartedActivity() != null }
        val scan = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        assertEquals(picture, scan.data)
        assertTrue(preview.isFinishing)
    }

    @Test
    fun scanFindsTheSheetAndOpensTheEditorWithItStraightened() {
        val intent = Intent(app, ScanActivity::class.java).setData(documentPhoto())
        val scan = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        // Waits up to 8 s, because the scan finds the sheet and writes the workspace before
        // starting the editor.
        host.settle(8000) { shadowOf(app).peekNextStartedActivity() != null }
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        val workspace = File(editor.data!!.path!!)
        assertEquals("preview.png", workspace.name)
        // source.png must sit beside preview.png in the same workspace folder.
        assertTrue(File(workspace.parentFile, "source.png").exists())
        val result = BitmapFactory.decodeFile(workspace.path)
        val pixels = IntArray(result.width * result.height).also { result.getPixels(it, 0, result.width, 0, 0, result.width, result.height) }
        // Pixels with red above 200 count as sheet. For a 270x190 result of 51300 pixels, more
        // than 48735 must pass the 95 % check.
        val light = pixels.count { Color.red(it) > 200 }
        assertTrue("only the sheet is left: $light of ${pixels.size}", light > pixels.size * 0.95)
        // straightened to the sheet's own proportions (about 270 x 190), not the photo's 4:3
        val ratio = result.width.toFloat() / result.height
        // A result of about 270x190 gives a ratio near 1.42, inside the accepted range.
        assertTrue("ratio $ratio", ratio > 1.3f && ratio < 1.55f)
        host.settle(1500) { scan.isFinishing }
        assertTrue(scan.isFinishing)
    }
}
