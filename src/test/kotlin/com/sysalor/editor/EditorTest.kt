/*
 * Robolectric tests of the editor as it is reached from the home screen's demo draft, using the
 * host helpers from AppTest. They check the intent and picture the editor opens with. They also
 * check that saving from the exit dialog writes preview.png and drops temp.png, and that export
 * starts ExportActivity with a watermarked preview. The last test checks that a dragged tile keeps
 * its place in a new editor. All tests work on the same demo folder, projectDemo1.
 */
package com.sysalor.editor

import android.Manifest
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import com.prirara.retouch.adapter.home.ProjectDraftAdapter
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.fragment.home.HomeFragment
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import start.AppTest

/** A demo draft tapped on the home screen opens in the editor; leaving with save keeps it as a draft. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest : AppTest() {

    /**
     * Grants external-storage write permission before each test, for the saving and export steps.
     */
    @Before
    fun storage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun openHome() = host.openHome()
    private fun drafts(home: HomeFragment) = host.drafts(home)
    private fun openDemoInEditor() = host.openDemoInEditor()
    private fun tiles(editor: EditorActivity) = host.tiles(editor)

    @Test
    fun tappingADemoDraftOpensItInTheEditor() {
        val editor = openDemoInEditor()
        // The editor is opened with a file URI to the draft's source.png.
        assertEquals(Uri.fromFile(File(Project.demoProjectDir, "projectDemo1/source.png")), editor.intent.data)
        assertTrue(tiles(editor).childCount > 0)
        val funs = (tiles(editor).adapter as MainEditorFunAdapter).data.map { it.itemType }
        // containsAll: these three types must be present, others may be too, and their order is
        // not checked.
        assertTrue(funs.containsAll(listOf(1, 6, 105)))
        val image = editor.editorView!!.layers[0].bitmap!!
        val source = BitmapFactory.decodeFile(File(Project.demoProjectDir, "projectDemo1/source.png").path)
        // The bottom layer keeps the size of source.png.
        assertEquals(source.width to source.height, image.width to image.height)
    }

    @Test
    fun leavingWithSaveKeepsTheEditedDraft() {
        val editor = openDemoInEditor()
        val dir = File(Project.demoProjectDir, "projectDemo1")
        // the rotate tile: an edit made in place
        val funs = (tiles(editor).adapter as MainEditorFunAdapter).data.map { it.itemType }
        ClickUtil.isFastDoubleClick(0, 0)
        // Scrolled and settled first; findViewHolderForAdapterPosition gives null for a tile not
        // yet laid out.
        tiles(editor).scrollToPosition(funs.indexOf(105))
        host.settle(300)
        tiles(editor).findViewHolderForAdapterPosition(funs.indexOf(105))!!.itemView.performClick()
        host.settle(1000)
        // Back is expected to show a dialog tagged exit, looked up below.
        editor.onBackPressed()
        host.settle(500)
        val exit = editor.supportFragmentManager.findFragmentByTag("exit")
        assertNotNull(exit)
        ClickUtil.isFastDoubleClick(0, 0)
        exit!!.requireView().findViewById<View>(R.id.btn_save).performClick()
        // preview.png is written after temp.png is gone: wait until it reads whole
        host.settle(5000) { !File(dir, "temp.png").exists() && BitmapFactory.decodeFile(File(dir, "preview.png").path) != null }
        val preview = BitmapFactory.decodeFile(File(dir, "preview.png").path)
        assertNotNull(preview)
        // Sorted because File.list gives no order; temp.png must be gone, leaving only the preview
        // and the source.
        assertEquals(listOf("preview.png", "source.png"), dir.list()!!.sorted())
        // back on the home screen, the draft shows its new preview
        val home = openHome()
        val rows = (drafts(home).adapter as ProjectDraftAdapter).data
        // The second row of the draft list is expected to be this demo, now pointing at the new
        // preview.
        assertEquals(File(dir, "preview.png").absolutePath, rows[1].previewImage)
    }

    @Test
    fun exportOpensTheExportScreenWithTheWatermarkedImage() {
        val editor = openDemoInEditor()
        // A copy, so later changes to the editor's bitmap cannot alter the reference the export is
        // compared against.
        val image = editor.editorView!!.layers[0].bitmap!!.copy(android.graphics.Bitmap.Config.ARGB_8888, false)
        // Export is tapped only once the editor holds more than one layer.
        host.settle(3000) { editor.editorView!!.layers.size > 1 }
        ClickUtil.isFastDoubleClick(0, 0)
        editor.findViewById<View>(R.id.iv_export).performClick()
        host.settle(5000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(com.prirara.retouch.ui.activity.ExportActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val exported = com.sysalor.editor.cache.BitmapCache.getPreviewBitmap()!!
        assertEquals(image.width to image.height, exported.width to exported.height)
        // a user who is not VIP gets the watermark in the lower-right corner, and only there
        val w = image.width
        val h = image.height
        // Counts pixels that differ between export and copy in the quarter starting at (x0, y0).
        // For a 600×800 picture, differing(300, 400) scans x 300 to 599 and y 400 to 799.
        fun differing(x0: Int, y0: Int) = (x0 until x0 + w / 2).sumOf { x -> (y0 until y0 + h / 2).count { y -> exported.getPixel(x, y) != image.getPixel(x, y) } }
        assertEquals(0, differing(0, 0))
        assertTrue(differing(w / 2, h / 2) > 0)
        // Export also finishes the editor.
        assertTrue(editor.isFinishing)
    }

    @Test
    fun draggedTilesKeepTheirOrderNextTime() {
        val editor = openDemoInEditor()
        val adapter = tiles(editor).adapter as MainEditorFunAdapter
        val first = adapter.data[0].itemType
        val module = adapter.draggableModule
        val from = tiles(editor).findViewHolderForAdapterPosition(0)!!
        val to = tiles(editor).findViewHolderForAdapterPosition(1)!!
        // The drag module's callbacks are called directly, in the order a real drag makes them:
        // start, move from position 0 onto 1, end.
        module.onItemDragStart(from)
        module.onItemDragMoving(from, to)
        module.onItemDragEnd(from)
        assertEquals(first, adapter.data[1].itemType)
        // A new editor must show the moved tile at position 1 again, so the order was stored by
        // the drag.
        val again = openDemoInEditor()
        assertEquals(first, (tiles(again).adapter as MainEditorFunAdapter).data[1].itemType)
    }
}
